// Test support (host side): brings up, once per JVM, what the app talks to off the device: the product's HTTPS stand-in
// (host.ApiStandIn) and GreenMail with IMAPS/SMTPS, both on one loopback address at the standard ports (443, 993, 465),
// the hosts file that maps the code's host names to that address (read by the JVM through -Djdk.net.hosts.file, set by
// surefire's argLine) and the trust store that holds their certificate (host.HostCertificate). Each call of start() also
// installs the AndroidKeyStore stand-in for the calling class loader (a Robolectric sandbox has its own copies).
package app.testing;

import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import host.ApiStandIn;
import host.HostCertificate;

import jakarta.mail.Message;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeMessage;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;
import java.util.function.BiFunction;

import org.json.JSONArray;
import org.json.JSONObject;

public final class HostFixture {
    /** The IMAP/SMTP host name that test accounts use (IMAPS 993, SMTPS 465, both TLS). */
    public static final String MAIL_HOST = "mail.test.example";
    public static final int API_PORT = 443, IMAPS_PORT = 993, SMTPS_PORT = 465;
    /** Every name the hosts file maps to the stand-ins' address: the code's hosts, the mail host, Microsoft's mail hosts. */
    public static final List<String> NAMES = List.of("cloud.example", "mailhost.example", "cloud-service.example",
            "updates.example", MAIL_HOST, "outlook.office365.com", "graph.microsoft.com");
    static final String KEEPER = "ellatro-host-fixture";

    private HostFixture() {
    }

    /** Starts the stand-ins if this JVM has none yet; returns the loopback address they listen on. */
    public static String start() {
        synchronized (Runtime.getRuntime()) { // one lock for every class loader's copy of this class
            if (keeper() == null) {
                try {
                    new Keeper().boot();
                } catch (Exception e) {
                    throw new IllegalStateException("host stand-ins did not start: " + e, e);
                }
            }
        }
        security.AndroidKeyStoreStandIn.install();
        return address();
    }

    public static String address() {
        return System.getProperty("ellatro.host.address");
    }

    /** Creates the GreenMail user (login = email) if missing. */
    public static void mailUser(String email, String password) {
        call("user", email, password);
    }

    /** Puts a plain-text message straight into the recipient's INBOX (the user is created with password "secret" if missing). */
    public static void deliver(String from, String to, String subject, String body) {
        call("deliver", from, to, subject, body);
    }

    /** Puts a prepared message (its RFC 822 bytes) into the recipient's INBOX (user created with password "secret" if missing). */
    public static void deliver(String to, MimeMessage message) throws Exception {
        java.io.ByteArrayOutputStream raw = new java.io.ByteArrayOutputStream();
        message.writeTo(raw);
        call("deliverRaw", to, java.util.Base64.getEncoder().encodeToString(raw.toByteArray()));
    }

    /** The messages in a user's INBOX: [{subject, from, to, body}]. */
    public static JSONArray inbox(String email) {
        try {
            return new JSONArray(call("inbox", email));
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** What the API stand-in recorded: "support", "microsoftSent", "requests", "users". */
    public static JSONArray records(String kind) {
        try {
            return new JSONArray(call("records", kind));
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Publishes an update at updates.example; returns its JSON. */
    public static JSONObject publishRelease(String versionName, int versionCode) {
        try {
            return new JSONObject(call("publish", versionName, String.valueOf(versionCode)));
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Signs the user in at the connect.php URL the app opened; returns the postworksmail://auth deep link. */
    public static String signIn(String connectUrl, String email) {
        return call("signIn", connectUrl, email);
    }

    @SuppressWarnings("unchecked")
    static String call(String op, String... args) {
        start();
        // Jakarta Mail finds its providers through the context class loader: the keeper's, whichever loader calls
        Thread thread = Thread.currentThread();
        ClassLoader caller = thread.getContextClassLoader();
        thread.setContextClassLoader(keeper().getClass().getClassLoader());
        try {
            return ((BiFunction<String, String[], String>) keeper()).apply(op, args);
        } finally {
            thread.setContextClassLoader(caller);
        }
    }

    static Thread keeper() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (KEEPER.equals(t.getName()) && t instanceof BiFunction) return t;
        }
        return null;
    }

    /** Holds the servers for the whole JVM (found by name from any class loader) and answers the helpers above. */
    static final class Keeper extends Thread implements BiFunction<String, String[], String> {
        GreenMail greenMail;
        ApiStandIn api;

        Keeper() {
            super(KEEPER);
            setDaemon(true);
        }

        @Override
        public void run() {
            try {
                Thread.sleep(Long.MAX_VALUE);
            } catch (InterruptedException ignored) {
            }
        }

        void boot() throws Exception {
            File dir = new File(System.getProperty("ellatro.host.dir", "target/host"));
            InetAddress address = chooseAddress();
            String ip = address.getHostAddress();
            writeHostsFile(ip);
            List<String> certNames = new ArrayList<>(NAMES);
            certNames.add("localhost");
            certNames.add(ip);
            HostCertificate cert = HostCertificate.generate(dir, certNames);
            cert.installTrust();

            api = ApiStandIn.start(new InetSocketAddress(address, API_PORT), cert.serverContext());
            System.setProperty("greenmail.tls.keystore.file", cert.keyStoreFile.getAbsolutePath());
            System.setProperty("greenmail.tls.keystore.password", new String(HostCertificate.PASSWORD));
            System.setProperty("greenmail.tls.key.password", new String(HostCertificate.PASSWORD));
            greenMail = new GreenMail(new ServerSetup[] {
                    new ServerSetup(IMAPS_PORT, ip, ServerSetup.PROTOCOL_IMAPS),
                    new ServerSetup(SMTPS_PORT, ip, ServerSetup.PROTOCOL_SMTPS)});
            greenMail.start();
            System.setProperty("ellatro.host.address", ip);
            this.start();
            Runtime.getRuntime().addShutdownHook(new Thread(() -> {
                greenMail.stop();
                api.stop();
            }));
            System.out.println("== host stand-ins on " + ip + ": API https :" + api.port() + " (" + String.join(", ",
                    ApiStandIn.HOSTS) + "), IMAPS :" + IMAPS_PORT + ", SMTPS :" + SMTPS_PORT + " (" + MAIL_HOST
                    + "); hosts file " + System.getProperty("jdk.net.hosts.file") + ", trust store " + cert.trustStoreFile);
        }

        /** 127.0.0.1 when its ports 443/993/465 are free, else another loopback address (other JVMs may hold them). */
        static InetAddress chooseAddress() throws Exception {
            for (int attempt = 0; attempt < 40; attempt++) {
                InetAddress candidate = attempt == 0 ? InetAddress.getByAddress(new byte[] {127, 0, 0, 1})
                        : InetAddress.getByAddress(new byte[] {127, (byte) ThreadLocalRandom.current().nextInt(16, 250),
                                (byte) ThreadLocalRandom.current().nextInt(0, 256), (byte) ThreadLocalRandom.current().nextInt(2, 254)});
                if (free(candidate, API_PORT) && free(candidate, IMAPS_PORT) && free(candidate, SMTPS_PORT)) return candidate;
            }
            throw new IllegalStateException("no loopback address with ports 443, 993 and 465 free (the code's URLs"
                    + " name no port, so the API stand-in needs 443: run as root or grant CAP_NET_BIND_SERVICE)");
        }

        static boolean free(InetAddress address, int port) {
            try (ServerSocket socket = new ServerSocket()) {
                socket.setReuseAddress(true);
                socket.bind(new InetSocketAddress(address, port));
                return true;
            } catch (Exception e) {
                return false;
            }
        }

        static void writeHostsFile(String ip) throws Exception {
            String path = System.getProperty("jdk.net.hosts.file");
            if (path == null) {
                System.out.println("== host stand-ins: -Djdk.net.hosts.file is not set; the code's host names will not reach them");
                return;
            }
            String hostname = "";
            try {
                hostname = new String(Files.readAllBytes(new File("/etc/hostname").toPath()), StandardCharsets.UTF_8).trim();
            } catch (Exception ignored) {
            }
            String text = "127.0.0.1 localhost " + hostname + "\n::1 localhost ip6-localhost\n"
                    + ip + " " + String.join(" ", NAMES) + "\n";
            File file = new File(path);
            file.getParentFile().mkdirs();
            File tmp = new File(path + ".tmp");
            Files.write(tmp.toPath(), text.getBytes(StandardCharsets.UTF_8));
            if (!tmp.renameTo(file)) throw new IllegalStateException("cannot write " + file);
        }

        @Override
        public synchronized String apply(String op, String[] args) {
            try {
                switch (op) {
                    case "user":
                        return user(args[0], args[1]).getLogin();
                    case "deliver": {
                        GreenMailUser to = user(args[1], "secret");
                        MimeMessage message = new MimeMessage(GreenMailUtil.getSession(greenMail.getSmtps().getServerSetup()));
                        message.setFrom(new InternetAddress(args[0]));
                        message.setRecipients(Message.RecipientType.TO, args[1]);
                        message.setSubject(args[2], "UTF-8");
                        message.setText(args[3], "UTF-8");
                        message.setSentDate(new java.util.Date());
                        message.saveChanges();
                        to.deliver(message);
                        return "ok";
                    }
                    case "deliverRaw":
                        user(args[0], "secret").deliver(new MimeMessage(GreenMailUtil.getSession(greenMail.getSmtps()
                                .getServerSetup()), new java.io.ByteArrayInputStream(java.util.Base64.getDecoder().decode(args[1]))));
                        return "ok";
                    case "inbox": {
                        JSONArray out = new JSONArray();
                        for (MimeMessage m : greenMail.getReceivedMessages()) {
                            boolean mine = false;
                            for (jakarta.mail.Address a : m.getAllRecipients()) {
                                mine |= ((InternetAddress) a).getAddress().equalsIgnoreCase(args[0]);
                            }
                            if (mine) {
                                out.put(new JSONObject().put("subject", m.getSubject())
                                        .put("from", InternetAddress.toString(m.getFrom()))
                                        .put("to", InternetAddress.toString(m.getRecipients(Message.RecipientType.TO)))
                                        .put("body", GreenMailUtil.getBody(m)));
                            }
                        }
                        return out.toString();
                    }
                    case "records":
                        return api.records(args[0]);
                    case "publish":
                        return api.publishRelease(args[0], Integer.parseInt(args[1])).toString();
                    case "signIn":
                        return api.signIn(args[0], args[1]);
                    default:
                        throw new IllegalArgumentException("unknown op " + op);
                }
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        GreenMailUser user(String email, String password) throws Exception {
            GreenMailUser user = greenMail.getUserManager().getUserByEmail(email);
            return user != null ? user : greenMail.setUser(email, email, password);
        }
    }
}
