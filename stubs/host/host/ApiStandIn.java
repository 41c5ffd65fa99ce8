// Host-side stand-in for the product's HTTPS servers (never a real service; compiled with the tests): the cloud API
// https://cloud.example/apps/apps/mail/api.php?action=... (CloudSync.postApi and its callers), the support upload
// https://mailhost.example/apps/apps/mailapp/api.php?action=mobile.support (sendSupportRequest), the sign-in pages
// https://cloud-service.example/connect.php and /account.php (NativeCommandHandler), the update JSON
// https://updates.example/apps/apps/exampleapp/downloads/preview-latest.json (MailUtils.fetchUpdateInfo), and the
// Microsoft token the cloud hands out (mobile.microsoft.token, for the account's own test user; no real sign-in).
// One JDK HttpsServer answers all those names (the run's hosts file maps them to its address) from what it stores:
// users, bearer tokens issued at link time, accounts pushed by sync.push, contacts, display settings, support requests.
// A missing or revoked token gets 401 {"ok":false,"error":...}, the shape CloudSync reads.
package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ApiStandIn {
    /** The host names the app's code names for these servers. */
    public static final List<String> HOSTS = List.of("cloud.example", "mailhost.example", "cloud-service.example",
            "updates.example");
    /** The user that signs in at connect.php when the "browser" names none. */
    public static final String TEST_USER = "tester@cloud.example";

    static final String UPDATE_DIR = "/apps/apps/exampleapp/downloads/";

    private final HttpsServer server;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, User> users = new LinkedHashMap<>();     // by email
    private final Map<String, User> tokens = new HashMap<>();          // bearer token -> user
    private final Map<String, JSONObject> codes = new HashMap<>();     // sign-in code -> {email, challenge, at}
    private final Map<String, JSONObject> microsoftTokens = new HashMap<>();
    private final JSONArray support = new JSONArray();
    private final JSONArray microsoftSent = new JSONArray();
    private final JSONArray requests = new JSONArray();
    private JSONObject release;                                        // the published update, or null
    private byte[] releaseApk;

    static final class User {
        final String uid;
        String email, name, avatar = "";
        int revision = 1;
        boolean microsoftAvailable = true, linksEnabled = true;
        final Map<String, JSONObject> accounts = new LinkedHashMap<>();
        final Map<String, JSONObject> removed = new LinkedHashMap<>();
        final Map<String, JSONObject> contacts = new LinkedHashMap<>();
        JSONArray history = new JSONArray();
        JSONObject display = new JSONObject();
        final JSONObject workspace = new JSONObject();
        final JSONArray passkeys = new JSONArray();
        String session;

        User(String uid, String email, String name) {
            this.uid = uid;
            this.email = email;
            this.name = name;
        }
    }

    private ApiStandIn(HttpsServer server) {
        this.server = server;
    }

    public static ApiStandIn start(InetSocketAddress address, SSLContext tls) throws IOException {
        HttpsServer server = HttpsServer.create(address, 64);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        ApiStandIn api = new ApiStandIn(server);
        server.createContext("/", api::handle);
        server.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "api-stand-in");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        return api;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    // ---- what the tests and the start ask of the stand-in ----

    /** Publishes an update: an APK body at its download URL and the JSON that names it with its SHA-256. */
    public synchronized JSONObject publishRelease(String versionName, int versionCode) throws Exception {
        releaseApk = ("stand-in APK " + versionName + " (" + versionCode + ")").getBytes(StandardCharsets.UTF_8);
        release = new JSONObject().put("versionName", versionName).put("versionCode", versionCode)
                .put("url", "https://updates.example" + UPDATE_DIR + "ExampleApp-" + versionName + "-preview.apk")
                .put("sha256", sha256Hex(releaseApk))
                .put("publishedAt", System.currentTimeMillis());
        return new JSONObject(release.toString());
    }

    /**
     * The browser side of connect.php: the user email signs in (created on first use) for the challenge and state the
     * app put in the URL; returns the deep link postworksmail://auth?code=...&state=... that the browser would open.
     */
    public String signIn(String connectUrl, String email) throws Exception {
        return connect(URI.create(connectUrl), email).getString("location");
    }

    /** Records the stand-in keeps, as JSON text: "support", "microsoftSent", "requests", "users". */
    public synchronized String records(String kind) throws Exception {
        switch (kind) {
            case "support": return support.toString();
            case "microsoftSent": return microsoftSent.toString();
            case "requests": return requests.toString();
            case "users": {
                JSONArray out = new JSONArray();
                for (User u : users.values()) out.put(userState(u).put("email", u.email).put("uid", u.uid));
                return out.toString();
            }
            default: throw new IllegalArgumentException("no records " + kind);
        }
    }

    // ---- HTTP ----

    private void handle(HttpExchange exchange) {
        try (exchange) {
            String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "")
                    .toLowerCase(Locale.ROOT);
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            byte[] body = exchange.getRequestBody().readAllBytes();
            Reply reply;
            try {
                if (host.equals("cloud.example") && path.equals("/apps/apps/mail/api.php")
                        && exchange.getRequestMethod().equals("POST")) {
                    reply = api(query.getOrDefault("action", ""), exchange, body);
                } else if (host.equals("mailhost.example") && path.equals("/apps/apps/mailapp/api.php")
                        && "mobile.support".equals(query.get("action")) && exchange.getRequestMethod().equals("POST")) {
                    reply = support(exchange, body);
                } else if (host.equals("updates.example") && path.startsWith(UPDATE_DIR)) {
                    reply = update(path.substring(UPDATE_DIR.length()));
                } else if (host.equals("cloud-service.example") && path.equals("/connect.php")) {
                    JSONObject done = connect(exchange.getRequestURI(), query.get("email"));
                    exchange.getResponseHeaders().add("Location", done.getString("location"));
                    reply = new Reply(302, "text/html", done.getString("location").getBytes(StandardCharsets.UTF_8));
                } else if (host.equals("cloud-service.example") && path.equals("/account.php")) {
                    reply = new Reply(200, "text/html; charset=UTF-8",
                            "<html><body>Account (stand-in)</body></html>".getBytes(StandardCharsets.UTF_8));
                } else {
                    reply = error(404, "not found: " + host + path);
                }
            } catch (Refused e) {
                reply = error(e.status, e.getMessage());
            } catch (JSONException | IllegalArgumentException e) {
                reply = error(400, "invalid request: " + e.getMessage());
            }
            exchange.getResponseHeaders().set("Content-Type", reply.type);
            exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
            if (reply.body.length > 0) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(reply.body);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    static final class Refused extends RuntimeException {
        final int status;

        Refused(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private static Reply json(JSONObject value) {
        return new Reply(200, "application/json; charset=UTF-8", value.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static Reply error(int status, String message) {
        String value = "{\"ok\":false,\"error\":" + JSONObject.quote(message) + "}";
        return new Reply(status, "application/json; charset=UTF-8", value.getBytes(StandardCharsets.UTF_8));
    }

    private User bearer(HttpExchange exchange) {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        User user = header != null && header.startsWith("Bearer ") ? tokens.get(header.substring(7).trim()) : null;
        if (user == null) throw new Refused(401, "共通アカウントに再ログインしてください");
        return user;
    }

    // ---- the cloud API ----

    private synchronized Reply api(String action, HttpExchange exchange, byte[] raw) throws JSONException {
        JSONObject body = new JSONObject(new String(raw, StandardCharsets.UTF_8));
        requests.put(new JSONObject().put("action", action).put("body", body));
        if (action.equals("mobile.link")) return json(link(body));
        User user = bearer(exchange);
        JSONObject ok = new JSONObject().put("ok", true);
        switch (action) {
            case "sync.get":
                return json(syncState(user, ok).put("microsoftAvailable", body.optBoolean("microsoft") && user.microsoftAvailable));
            case "sync.push": {
                JSONArray pushed = body.getJSONArray("accounts");
                Map<String, JSONObject> next = new LinkedHashMap<>();
                for (int i = 0; i < pushed.length(); i++) {
                    JSONObject account = pushed.getJSONObject(i);
                    next.put(account.getString("id"), account);
                }
                if (body.optBoolean("accountLifecycle")) {
                    for (JSONObject old : user.accounts.values()) {
                        if (!next.containsKey(old.getString("id"))) markRemoved(user, old);
                    }
                }
                JSONArray restore = body.optJSONArray("restoreIds");
                for (int i = 0; restore != null && i < restore.length(); i++) user.removed.remove(restore.getString(i));
                for (String id : next.keySet()) user.removed.remove(id);
                user.accounts.clear();
                user.accounts.putAll(next);
                if (body.optJSONObject("display") != null) mergeInto(user.display, body.getJSONObject("display"));
                user.revision++;
                return json(syncState(user, ok));
            }
            case "mobile.accounts.delete": {
                if (!body.optBoolean("confirmed")) throw new Refused(400, "削除の確認が必要です");
                JSONObject account = user.accounts.remove(body.getString("account"));
                if (account == null) throw new Refused(404, "アカウントが見つかりません");
                markRemoved(user, account);
                user.revision++;
                return json(syncState(user, ok));
            }
            case "accounts.order": {
                JSONArray order = body.getJSONArray("order");
                Map<String, JSONObject> sorted = new LinkedHashMap<>();
                for (int i = 0; i < order.length(); i++) {
                    JSONObject account = user.accounts.get(order.getString(i));
                    if (account != null) sorted.put(order.getString(i), account);
                }
                for (Map.Entry<String, JSONObject> e : user.accounts.entrySet()) sorted.putIfAbsent(e.getKey(), e.getValue());
                user.accounts.clear();
                user.accounts.putAll(sorted);
                user.revision++;
                return json(syncState(user, ok));
            }
            case "mobile.display":
                mergeInto(user.display, body.getJSONObject("display"));
                user.revision++;
                return json(ok.put("revision", user.revision).put("display", user.display));
            case "mobile.contacts.save": {
                String id = body.optString("id");
                if (id.isBlank()) id = "c-" + token(8);
                JSONObject contact = new JSONObject(body.toString()).put("id", id);
                user.contacts.put(id, contact);
                return json(ok.put("contacts", contacts(user)));
            }
            case "mobile.contacts.delete":
                if (user.contacts.remove(body.getString("id")) == null) throw new Refused(404, "連絡先が見つかりません");
                return json(ok.put("contacts", contacts(user)));
            case "mobile.contacts.import": {
                JSONArray rows = body.getJSONArray("contacts");
                for (int i = 0; i < rows.length(); i++) {
                    JSONObject row = rows.getJSONObject(i);
                    String email = row.optString("email").toLowerCase(Locale.ROOT);
                    String id = null;
                    for (JSONObject c : user.contacts.values()) {
                        if (!email.isEmpty() && c.optString("email").equalsIgnoreCase(email)) id = c.getString("id");
                    }
                    if (id == null) id = row.optString("id").isBlank() ? "c-" + token(8) : row.getString("id");
                    user.contacts.put(id, new JSONObject(row.toString()).put("id", id));
                }
                return json(ok.put("contacts", contacts(user)));
            }
            case "mobile.recipients": {
                JSONArray sent = body.optJSONArray("history");
                Map<String, Object> merged = new LinkedHashMap<>();
                JSONArray both = new JSONArray();
                for (int i = 0; sent != null && i < sent.length(); i++) both.put(sent.get(i));
                for (int i = 0; i < user.history.length(); i++) both.put(user.history.get(i));
                for (int i = 0; i < both.length(); i++) {
                    Object item = both.get(i);
                    String key = item instanceof JSONObject ? ((JSONObject) item).optString("email", item.toString()) : item.toString();
                    merged.putIfAbsent(key.toLowerCase(Locale.ROOT), item);
                }
                user.history = new JSONArray(merged.values());
                return json(ok.put("history", user.history));
            }
            case "mobile.revoke":
                tokens.remove(exchange.getRequestHeaders().getFirst("Authorization").substring(7).trim());
                return json(ok);
            case "mobile.workspace": {
                String cookie = exchange.getRequestHeaders().getFirst("Cookie");
                if (user.session == null || cookie == null || !cookie.equals("PWM_SESSION=" + user.session)) {
                    user.session = token(24);
                }
                exchange.getResponseHeaders().add("Set-Cookie", "PWM_SESSION=" + user.session + "; Path=/; Secure; HttpOnly");
                String operation = body.optString("operation");
                JSONObject payload = body.optJSONObject("payload");
                if (payload != null && payload.length() > 0) {
                    user.workspace.put(operation, payload);
                    user.revision++;
                }
                return json(ok.put("revision", user.revision).put("workspace", user.workspace)
                        .put("user", profileUser(user)));
            }
            case "mobile.microsoft.token": {
                String wanted = body.getString("account");
                JSONObject account = null;
                for (JSONObject a : user.accounts.values()) {
                    if ("microsoft".equals(a.optString("authProvider"))
                            && (wanted.equals(a.optString("id")) || wanted.equals(a.optString("cloudAccountId")))) account = a;
                }
                if (account == null || !user.microsoftAvailable) throw new Refused(403, "Microsoftへの再ログインが必要です");
                String accessToken = "ms-" + token(32);
                long expiresAt = System.currentTimeMillis() / 1000 + 3600;
                microsoftTokens.put(accessToken, new JSONObject().put("email", account.getString("email")).put("expiresAt", expiresAt));
                return json(ok.put("accessToken", accessToken).put("expiresAt", expiresAt));
            }
            case "mobile.microsoft.send": {
                String id = "m-" + token(8);
                microsoftSent.put(new JSONObject(body.toString()).put("id", id).put("user", user.email));
                return json(ok.put("id", id));
            }
            case "profile":
                return json(ok.put("user", profileUser(user)).put("passkeys", user.passkeys));
            case "profile.settings.begin":
                return json(ok.put("user", profileUser(user)));
            case "profile.settings.avatar":
                user.avatar = body.optString("avatar");
                return json(ok.put("user", profileUser(user)));
            case "profile.settings.cancel":
                return json(ok.put("user", profileUser(user)));
            case "profile.settings.finish":
                if (!body.optString("name").isBlank()) user.name = body.getString("name");
                return json(ok.put("user", profileUser(user)));
            case "profile.settings.delete":
                users.remove(user.email);
                tokens.values().removeIf(u -> u == user);
                return json(ok);
            case "passkey.remove": {
                String id = body.getString("id");
                boolean found = false;
                for (int i = user.passkeys.length() - 1; i >= 0; i--) {
                    JSONObject p = user.passkeys.optJSONObject(i);
                    if (p != null && id.equals(p.optString("id"))) {
                        user.passkeys.remove(i);
                        found = true;
                    }
                }
                if (!found) throw new Refused(404, "パスキーが見つかりません");
                return json(ok.put("passkeys", user.passkeys));
            }
            case "links.settings.get":
                return json(ok.put("enabled", user.linksEnabled));
            case "links.settings.save":
                user.linksEnabled = body.getBoolean("enabled");
                return json(ok.put("enabled", user.linksEnabled));
            default:
                throw new Refused(400, "unknown action " + action);
        }
    }

    private JSONObject syncState(User user, JSONObject into) throws JSONException {
        return into.put("revision", user.revision).put("accounts", new JSONArray(user.accounts.values()))
                .put("removedAccounts", new JSONArray(user.removed.values())).put("contacts", contacts(user))
                .put("display", user.display);
    }

    private JSONObject userState(User user) throws JSONException {
        return syncState(user, new JSONObject()).put("microsoftAvailable", user.microsoftAvailable)
                .put("history", user.history).put("workspace", user.workspace);
    }

    private static void markRemoved(User user, JSONObject account) throws JSONException {
        String id = account.getString("id");
        user.removed.put(id, new JSONObject().put("id", id)
                .put("emailHash", sha256Hex(account.optString("email").toLowerCase(Locale.ROOT).getBytes(StandardCharsets.UTF_8))));
    }

    private static JSONArray contacts(User user) {
        return new JSONArray(user.contacts.values());
    }

    private static JSONObject profileUser(User user) throws JSONException {
        return new JSONObject().put("id", user.uid).put("name", user.name).put("email", user.email).put("avatar", user.avatar);
    }

    private static void mergeInto(JSONObject target, JSONObject source) throws JSONException {
        for (Iterator<String> keys = source.keys(); keys.hasNext(); ) {
            String key = keys.next();
            target.put(key, source.get(key));
        }
    }

    // ---- sign-in: connect.php (browser side) and mobile.link (the app trades the code and its verifier for a token) ----

    private synchronized JSONObject connect(URI uri, String email) throws JSONException {
        Map<String, String> query = parseQuery(uri.getRawQuery());
        String challenge = query.get("challenge");
        String state = query.get("state");
        if (challenge == null || !challenge.matches("[A-Za-z0-9_-]{43}") || state == null || state.isBlank()) {
            throw new Refused(400, "challenge and state are required");
        }
        String who = email == null || email.isBlank() ? TEST_USER : email.toLowerCase(Locale.ROOT);
        User user = users.get(who);
        if (user == null) { // the first sign-in (or mode=register) creates the user
            user = new User("u-" + token(8), who, who.substring(0, who.indexOf('@') < 0 ? who.length() : who.indexOf('@')));
            users.put(who, user);
        }
        String code = token(24);
        codes.put(code, new JSONObject().put("email", who).put("challenge", challenge).put("at", System.currentTimeMillis()));
        String location = "postworksmail://auth?code=" + code + "&state=" + state;
        return new JSONObject().put("location", location);
    }

    private JSONObject link(JSONObject body) throws JSONException {
        JSONObject code = codes.remove(body.optString("code"));
        if (code == null || System.currentTimeMillis() - code.getLong("at") > 600_000L) {
            throw new Refused(401, "ログインの有効期限が切れました。もう一度お試しください");
        }
        String verifier = body.getString("verifier");
        String challenge = Base64.getUrlEncoder().withoutPadding()
                .encodeToString(sha256(verifier.getBytes(StandardCharsets.US_ASCII)));
        if (!challenge.equals(code.getString("challenge"))) throw new Refused(401, "ログインを確認できませんでした");
        User user = users.get(code.getString("email"));
        String token = token(32);
        tokens.put(token, user);
        return syncState(user, new JSONObject().put("ok", true)).put("token", token).put("uid", user.uid)
                .put("email", user.email).put("name", user.name).put("user", profileUser(user))
                .put("microsoftAvailable", user.microsoftAvailable);
    }

    // ---- support (multipart, mailhost.example) ----

    private synchronized Reply support(HttpExchange exchange, byte[] body) throws JSONException {
        User user = bearer(exchange);
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        int at = type.indexOf("boundary=");
        if (!type.startsWith("multipart/form-data") || at < 0) throw new Refused(400, "multipart/form-data required");
        String boundary = "--" + type.substring(at + 9).trim();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        JSONObject record = new JSONObject().put("user", user.email);
        JSONArray files = new JSONArray();
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            if (part.startsWith("--") || part.isBlank()) continue;
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String headers = part.substring(0, split);
            String value = part.substring(split + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            java.util.regex.Matcher file = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) continue;
            byte[] bytes = value.getBytes(StandardCharsets.ISO_8859_1);
            if (file.find()) {
                files.put(new JSONObject().put("name", file.group(1)).put("size", bytes.length).put("sha256", sha256Hex(bytes)));
            } else {
                record.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
        if (record.optString("subject").isBlank() || record.optString("message").isBlank()) {
            throw new Refused(400, "件名と本文を入力してください");
        }
        if (record.optInt("attachmentCount", -1) != files.length()) throw new Refused(400, "添付の数が一致しません");
        record.put("attachments", files);
        for (int i = 0; i < support.length(); i++) {
            JSONObject old = support.getJSONObject(i);
            if (old.optString("requestId").equals(record.optString("requestId")) && !record.optString("requestId").isEmpty()) {
                return json(new JSONObject().put("ok", true).put("id", old.getString("id")).put("duplicate", true));
            }
        }
        String id = "S-" + (support.length() + 1);
        support.put(record.put("id", id).put("at", System.currentTimeMillis()));
        return json(new JSONObject().put("ok", true).put("id", id));
    }

    // ---- update JSON (updates.example) ----

    private synchronized Reply update(String name) throws JSONException {
        if (release == null) return error(404, "no release published");
        if (name.equals("preview-latest.json")) return json(release);
        if (release.getString("url").endsWith("/" + name)) return new Reply(200, "application/vnd.android.package-archive", releaseApk);
        return error(404, "not found: " + name);
    }

    // ---- helpers ----

    private String token(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return HexFormat.of().formatHex(b);
    }

    static byte[] sha256(byte[] data) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String sha256Hex(byte[] data) {
        return HexFormat.of().formatHex(sha256(data));
    }

    static Map<String, String> parseQuery(String raw) {
        Map<String, String> out = new HashMap<>();
        if (raw == null) return out;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            out.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return out;
    }
}
