// Host-side stand-in for the certificates of the product's servers (cloud.example, mailhost.example, cloud-service.example,
// updates.example) and of the IMAP/SMTP host: one self-signed certificate generated at start (BouncyCastle), naming every
// host the run maps to this machine. The stand-in servers (ApiStandIn, GreenMail) present it; installTrust() makes a trust
// store of the JDK's CAs plus this certificate the JVM default, so the app's own TLS checks stay as they are.
package host;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

public final class HostCertificate {
    public static final String ALIAS = "ellatro-host";
    public static final char[] PASSWORD = "host-stand-in".toCharArray();

    public final X509Certificate certificate;
    public final KeyStore keyStore;       // private key + certificate, for the servers
    public final File keyStoreFile;       // the same as PKCS12 (GreenMail reads it from a file)
    public final File trustStoreFile;     // the JDK's CAs plus the certificate, PKCS12

    private HostCertificate(X509Certificate certificate, KeyStore keyStore, File keyStoreFile, File trustStoreFile) {
        this.certificate = certificate;
        this.keyStore = keyStore;
        this.keyStoreFile = keyStoreFile;
        this.trustStoreFile = trustStoreFile;
    }

    /** Generates the key and certificate for names (DNS names; dotted quads become IP names) under dir. */
    public static HostCertificate generate(File dir, List<String> names) throws Exception {
        dir.mkdirs();
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA", "SunRsaSign");
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        X500Name subject = new X500Name("CN=" + names.get(0) + ",O=Ellatro host stand-in");
        long now = System.currentTimeMillis();
        JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(subject,
                new BigInteger(64, new SecureRandom()), new Date(now - 3_600_000L), new Date(now + 30L * 86_400_000L),
                subject, pair.getPublic());
        List<GeneralName> alt = new ArrayList<>();
        for (String name : names) {
            boolean ip = name.matches("[0-9]+(\\.[0-9]+){3}");
            alt.add(new GeneralName(ip ? GeneralName.iPAddress : GeneralName.dNSName, name));
        }
        builder.addExtension(Extension.subjectAlternativeName, false, new GeneralNames(alt.toArray(new GeneralName[0])));
        builder.addExtension(Extension.basicConstraints, true, new BasicConstraints(true));
        X509Certificate cert = new JcaX509CertificateConverter()
                .getCertificate(builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(pair.getPrivate())));

        KeyStore keys = KeyStore.getInstance("PKCS12");
        keys.load(null, null);
        keys.setKeyEntry(ALIAS, pair.getPrivate(), PASSWORD, new X509Certificate[] {cert});
        File keyFile = new File(dir, "host-keys.p12");
        try (OutputStream out = new FileOutputStream(keyFile)) {
            keys.store(out, PASSWORD);
        }

        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null, null);
        File cacerts = new File(System.getProperty("java.home"), "lib/security/cacerts");
        if (cacerts.isFile()) {
            KeyStore jdk = KeyStore.getInstance(KeyStore.getDefaultType());
            try (InputStream in = new FileInputStream(cacerts)) {
                jdk.load(in, null);
            }
            for (String alias : java.util.Collections.list(jdk.aliases())) {
                if (jdk.isCertificateEntry(alias)) trust.setCertificateEntry(alias, jdk.getCertificate(alias));
            }
        }
        trust.setCertificateEntry(ALIAS, cert);
        File trustFile = new File(dir, "truststore.p12");
        try (OutputStream out = new FileOutputStream(trustFile)) {
            trust.store(out, PASSWORD);
        }
        return new HostCertificate(cert, keys, keyFile, trustFile);
    }

    /** A server-side TLS context presenting the certificate (the JDK's own provider, whatever Robolectric installs). */
    public SSLContext serverContext() throws Exception {
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(keyStore, PASSWORD);
        SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    /**
     * Makes the trust store the JVM default: the javax.net.ssl.trustStore properties (read by every TrustManagerFactory
     * initialised with a null KeyStore, Conscrypt's too), SSLContext.setDefault (Angus Mail's SSLSocketFactory.getDefault())
     * and HttpsURLConnection's default factory (which may have been fixed before this call).
     */
    public void installTrust() throws Exception {
        System.setProperty("javax.net.ssl.trustStore", trustStoreFile.getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStorePassword", new String(PASSWORD));
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        KeyStore trust = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(trustStoreFile)) {
            trust.load(in, PASSWORD);
        }
        TrustManagerFactory tmf = TrustManagerFactory.getInstance("PKIX", "SunJSSE");
        tmf.init(trust);
        SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
        context.init(null, tmf.getTrustManagers(), null);
        SSLContext.setDefault(context);
        HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
    }
}
