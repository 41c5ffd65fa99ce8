// MailStore's encrypted store (AES-GCM under the "AndroidKeyStore" key) under Robolectric, with the host's
// AndroidKeyStore stand-in installed as the start does (HostFixture.start).
package app.mail.store;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.SharedPreferences;

import app.testing.HostFixture;
import jp.ellatro.mail.lite.MailApp;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SecureStoreTest {
    MailApp app;

    @BeforeClass
    public static void hosts() {
        HostFixture.start(); // first in the JVM (before Robolectric's TLS provider); installs the key store stand-in
    }

    @Before
    public void application() {
        app = (MailApp) RuntimeEnvironment.getApplication();
    }

    @Test
    public void writesEncryptedAndReadsBack() {
        // A JSON value with non-ASCII characters, so the round trip also covers character
        // encoding.
        String secret = "{\"token\":\"トークン-42\"}";
        new MailStore(app).writeSecure("cloud-link", secret);
        SharedPreferences prefs = app.getSharedPreferences("private_mail", Context.MODE_PRIVATE);
        String raw = prefs.getString("cloud-link", "");
        // The stored string must be non-empty and must not reveal the plain text; the "" default
        // makes a missing entry fail here too.
        assertFalse(raw.isEmpty() || raw.contains("token"));
        // A separate MailStore instance reads the value back from what was persisted.
        assertEquals(secret, new MailStore(app).readSecure("cloud-link"));
        // A key that was never written reads as null rather than throwing.
        assertNull(new MailStore(app).readSecure("missing"));
    }

    @Test
    public void anAlteredValueIsRefused() {
        new MailStore(app).writeSecure("cloud-link", "value");
        SharedPreferences prefs = app.getSharedPreferences("private_mail", Context.MODE_PRIVATE);
        byte[] bytes = android.util.Base64.decode(prefs.getString("cloud-link", ""), android.util.Base64.NO_WRAP);
        // Flips one bit in the last stored byte, which lies inside the authenticated GCM output.
        bytes[bytes.length - 1] ^= 1;
        // commit writes synchronously, so the next read sees the altered value.
        prefs.edit().putString("cloud-link", android.util.Base64.encodeToString(bytes, android.util.Base64.NO_WRAP)).commit();
        // The authentication check must reject the value rather than return altered text.
        assertThrows(javax.crypto.AEADBadTagException.class, () -> new MailStore(app).readSecure("cloud-link"));
    }
}
