/*
 * Tests drafts, chunked uploads and sending through the page's actions, against GreenMail over
 * IMAPS and SMTPS. hosts runs once per class: it starts the fixture, creates three mailboxes
 * sharing one password, and makes sure the sender has a Sent folder. Every test calls start first;
 * it launches the app, bootstraps the page and saves the account, returning its id for later
 * payloads. call returns the raw reply, for cases where an error is expected, while ok requires
 * success and unwraps result. store opens a mailbox directly, so tests can check what the server
 * actually holds.
 */
package app.mail3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.webkit.WebView;

import app.testing.Bridge;
import app.testing.HostFixture;

import jakarta.mail.Flags;
import jakarta.mail.Folder;
import jakarta.mail.Message;
import jakarta.mail.Multipart;
import jakarta.mail.Session;
import jakarta.mail.Store;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeBodyPart;

import java.util.Base64;
import java.util.Properties;

import jp.ellatro.mail.lite.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Drafts, uploads and sending, from the start: the page's requests through the bridge, SMTPS/IMAPS to GreenMail. */
@RunWith(RobolectricTestRunner.class)
public class SendJobTest {
    static final String FROM = "writer@mail.test.example", TO1 = "ann@mail.test.example", TO2 = "bob@mail.test.example";
    /**
     * NOBODY gets no mailUser call; it only serves as a recipient that must receive nothing.
     */
    static final String NOBODY = "cat@mail.test.example", PASSWORD = "pw-send";

    @BeforeClass
    public static void hosts() throws Exception {
        HostFixture.start();
        for (String user : new String[] {FROM, TO1, TO2}) HostFixture.mailUser(user, PASSWORD);
        try (Store store = store(FROM)) {
            Folder sent = store.getFolder("Sent"); // the server's sent folder, the account's default
            // The exists check keeps this from failing when the folder is already there.
            if (!sent.exists()) sent.create(Folder.HOLDS_MESSAGES);
        }
    }

    /** A user's mailbox on GreenMail over IMAPS. */
    static Store store(String user) throws Exception {
        // Empty properties: host, port and credentials all come from the connect call.
        Store store = Session.getInstance(new Properties()).getStore("imaps");
        store.connect(HostFixture.MAIL_HOST, HostFixture.IMAPS_PORT, user, PASSWORD);
        return store;
    }

    WebView web;

    JSONObject call(String action, JSONObject payload) throws Exception {
        // Returns the reply as it came, including failures with an error field.
        return Bridge.request(web, action, payload, 60_000);
    }

    JSONObject ok(String action, JSONObject payload) throws Exception {
        JSONObject reply = call(action, payload);
        assertTrue(action + " -> " + reply, reply.getBoolean("ok"));
        return reply.getJSONObject("result");
    }

    /** Starts the app, adds the account as the page's form does; returns its id. */
    String start() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        Bridge.startDevice();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        web = Bridge.findWebView(activity.getWindow().getDecorView());
        Bridge.awaitPage(web, 30_000);
        ok("bootstrap", new JSONObject());
        // Receiving and sending use the same host with TLS on ports 993 and 465; only one password
        // is given, with smtpPasswordMode set to shared.
        JSONArray accounts = ok("accounts.save", new JSONObject().put("email", FROM).put("password", PASSWORD)
                .put("senderName", "Writer").put("username", FROM).put("protocol", "IMAP")
                .put("incoming", HostFixture.MAIL_HOST).put("receivePort", 993).put("receiveSecurity", "TLS")
                .put("outgoing", HostFixture.MAIL_HOST).put("sendPort", 465).put("sendSecurity", "TLS")
                .put("smtpPasswordMode", "shared")).getJSONArray("accounts");
        // Takes the first account in the list; here the id is read from the accountId key.
        return accounts.getJSONObject(0).getString("accountId");
    }

    @After
    public void drain() {
        Bridge.drain();
    }

    @Test
    public void draftWithUploadIsSavedLoadedAndSent() throws Exception {
        String account = start();
        byte[] bytes = new byte[3000];
        // The value i*7 is truncated to a byte, e.g. i=37 gives 259, stored as 3. Because 7 is odd
        // the pattern runs through every byte value every 256 positions, so lost or reordered
        // chunks would show in the comparison.
        for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) (i * 7);
        // upload.begin declares name, type and total size, and returns the handle that the chunks
        // and finish refer to.
        String handle = ok("upload.begin", new JSONObject().put("name", "data.bin")
                .put("type", "application/octet-stream").put("size", bytes.length)).getString("handle");
        Base64.Encoder b64 = Base64.getEncoder();
        // Sent as two base64 chunks of 2000 and 1000 bytes; finish must report all 3000.
        ok("upload.chunk", new JSONObject().put("handle", handle).put("data", b64.encodeToString(java.util.Arrays.copyOf(bytes, 2000))));
        ok("upload.chunk", new JSONObject().put("handle", handle).put("data", b64.encodeToString(java.util.Arrays.copyOfRange(bytes, 2000, 3000))));
        assertEquals(3000, ok("upload.finish", new JSONObject().put("handle", handle)).getInt("size"));

        // The same form is used for draft.save and send; _uploads ties the upload handle to the
        // attachment name.
        JSONObject form = new JSONObject().put("account", account).put("to", TO1 + ", " + TO2).put("cc", "").put("bcc", "")
                .put("subject", "下書きから送信").put("body", "本文です\n二行目").put("inReplyTo", "").put("references", "")
                .put("attachmentNames", new JSONArray().put("data.bin"))
                .put("_uploads", new JSONArray().put(new JSONObject().put("handle", handle).put("name", "data.bin")
                        .put("type", "application/octet-stream").put("size", bytes.length)));
        ok("draft.save", form);
        // draft.load needs no payload; text fields are compared key by key, and attachments only
        // by name.
        JSONObject draft = ok("draft.load", new JSONObject()).getJSONObject("draft");
        for (String key : new String[] {"account", "to", "cc", "bcc", "subject", "body", "inReplyTo", "references"}) {
            assertEquals(key, form.getString(key), draft.getString(key));
        }
        assertEquals("[\"data.bin\"]", draft.getJSONArray("attachmentNames").toString());

        assertEquals("送信しました", ok("send", form).getString("message"));
        // Each recipient's INBOX and the sender's Sent folder must hold exactly one message, and
        // only the sender's copy is marked seen.
        for (String user : new String[] {TO1, TO2, FROM}) {
            try (Store store = store(user)) {
                Folder folder = store.getFolder(user.equals(FROM) ? "Sent" : "INBOX"); // the sent copy lands in Sent
                folder.open(Folder.READ_ONLY);
                Message[] got = folder.getMessages();
                assertEquals(user, 1, got.length);
                assertEquals("下書きから送信", got[0].getSubject());
                assertEquals(TO1 + ", " + TO2, InternetAddress.toString(got[0].getRecipients(Message.RecipientType.TO)));
                assertEquals(user.equals(FROM), got[0].isSet(Flags.Flag.SEEN));
                // Part 0 is the body; part 1 must be the attachment, with the uploaded bytes
                // unchanged.
                MimeBodyPart part = (MimeBodyPart) ((Multipart) got[0].getContent()).getBodyPart(1);
                assertEquals("data.bin", part.getFileName());
                assertArrayEquals(bytes, part.getInputStream().readAllBytes());
            }
        }
        // After the send, both addresses appear in the recipient history.
        JSONArray recipients = ok("recipients.history", new JSONObject()).getJSONArray("recipients");
        assertTrue(recipients.toString(), recipients.toString().contains(TO1) && recipients.toString().contains(TO2));
        // The account's sent history lists exactly this one message.
        JSONArray history = ok("sent.history", new JSONObject().put("account", account)).getJSONArray("messages");
        assertEquals(1, history.length());
        assertEquals("下書きから送信", history.getJSONObject(0).getString("subject"));
    }

    @Test
    public void sendRefusesALineBreakInTheSubjectAndNoRecipients() throws Exception {
        String account = start();
        // The subject contains a line break; the refusal comes back as an error text ending in a
        // bracketed tag.
        JSONObject form = new JSONObject().put("account", account).put("to", NOBODY).put("subject", "一行目\n二行目").put("body", "x");
        assertEquals("件名に改行は使用できません [MAIL/IllegalArgumentException]", call("send", form).getString("error"));
        // With the subject fixed and To emptied, the missing recipient is reported next.
        form.put("to", "").put("subject", "宛先なし");
        assertEquals("宛先（To）を入力してください [MAIL/IllegalArgumentException]", call("send", form).getString("error"));
        // Neither refused send delivered anything.
        assertEquals(0, HostFixture.inbox(NOBODY).length());
    }
}
