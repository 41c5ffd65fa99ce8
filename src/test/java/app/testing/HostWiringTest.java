package app.testing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;
import org.junit.Test;

/** Plain JUnit: the code's host names reach the stand-in through the hosts file, and its certificate is trusted. */
public class HostWiringTest {
    @Test
    public void codeHostNamesReachTheStandInOverTrustedTls() throws Exception {
        String address = HostFixture.start();
        assertEquals(address, InetAddress.getByName("updates.example").getHostAddress());

        JSONObject published = HostFixture.publishRelease("0.4.110", 120);
        HttpsURLConnection get = (HttpsURLConnection) new URL(
                "https://updates.example/apps/apps/exampleapp/downloads/preview-latest.json").openConnection();
        assertEquals(200, get.getResponseCode());
        JSONObject update = new JSONObject(new String(get.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        // The GET returns the release that was just published, matching it by hash and by
        // versionCode 120.
        assertEquals(published.getString("sha256"), update.getString("sha256"));
        assertEquals(120, update.getInt("versionCode"));

        // The cloud API refuses a token it never issued, in the shape CloudSync reads.
        HttpsURLConnection post = (HttpsURLConnection) new URL(
                "https://cloud.example/apps/apps/mail/api.php?action=sync.get").openConnection();
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        post.setRequestProperty("Authorization", "Bearer not-issued");
        try (OutputStream out = post.getOutputStream()) {
            out.write("{}".getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(401, post.getResponseCode());
        // The body of a 4xx reply comes from getErrorStream, because getInputStream throws for
        // error codes.
        JSONObject refused = new JSONObject(new String(post.getErrorStream().readAllBytes(), StandardCharsets.UTF_8));
        assertFalse(refused.getBoolean("ok"));
        assertFalse(refused.getString("error").isEmpty());

        // GreenMail's IMAPS presents the same certificate: Angus Mail's default TLS, with the server identity checked.
        HostFixture.deliver("sender@example.org", "reader@" + HostFixture.MAIL_HOST, "Hello", "Body text");
        java.util.Properties props = new java.util.Properties();
        // With this property set, the host name must appear in the certificate; MAIL_HOST is among
        // the names the fixture's certificate is generated for.
        props.setProperty("mail.imaps.ssl.checkserveridentity", "true");
        jakarta.mail.Store store = jakarta.mail.Session.getInstance(props).getStore("imaps");
        // "secret" is the password deliver gives a recipient it has to create.
        store.connect(HostFixture.MAIL_HOST, HostFixture.IMAPS_PORT, "reader@" + HostFixture.MAIL_HOST, "secret");
        jakarta.mail.Folder inbox = store.getFolder("INBOX");
        inbox.open(jakarta.mail.Folder.READ_ONLY);
        // IMAP message numbers start at 1.
        assertEquals("Hello", inbox.getMessage(1).getSubject());
        store.close();
    }
}
