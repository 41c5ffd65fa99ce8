package app.mail3;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;


import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.TextView;

import app.testing.Bridge;
import app.testing.HostFixture;

import jakarta.activation.DataHandler;
import jakarta.mail.Message;
import jakarta.mail.Session;
import jakarta.mail.internet.*;
import jakarta.mail.util.ByteArrayDataSource;

import java.util.Date;
import java.util.Properties;

import jp.ellatro.mail.lite.MainActivity;
import jp.ellatro.mail.lite.R;
import jp.ellatro.mail.lite.UnifiedMailWidget;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/**
 * Reading mail from the start: MailApp and MainActivity under Robolectric, an IMAPS account added
 * through accounts.save, GreenMail holding the messages made here (INBOX: plain, HTML, ISO-2022-JP, inline image,
 * attachment; "Bulk": 52 plain unread ones, more than the code's page of 50); the page's requests go through Bridge.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadingJobTest {
    static final String USER = "reading@" + HostFixture.MAIL_HOST;
    static final byte[] PDF = "%PDF-1.4 report bytes \u0001\u0002".getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
    static boolean delivered;
    WebView web;
    String account;

    @BeforeClass
    public static void hosts() throws Exception {
        HostFixture.start();
        if (delivered) return;
        delivered = true;
        long t = System.currentTimeMillis() - 3_600_000;
        Session s = Session.getInstance(new Properties());
        MimeMessage plain = message(s, "alice@sender.example", "Plain note", t);
        plain.setText("Hello from Alice", "UTF-8");
        HostFixture.deliver(USER, plain);
        MimeMessage html = message(s, "bob@sender.example", "HTML news", t + 60_000);
        html.setText("<p>Big <b>news</b></p><script>alert(1)</script><a href=\"x\" onclick=\"steal()\">link</a>", "UTF-8", "html");
        HostFixture.deliver(USER, html);
        MimeMessage jp = new MimeMessage(s);
        jp.setFrom(new InternetAddress("carol@sender.example", "山田", "ISO-2022-JP"));
        jp.setRecipients(Message.RecipientType.TO, USER);
        jp.setSubject("日本語の件名", "ISO-2022-JP");
        jp.setText("こんにちは、世界", "ISO-2022-JP");
        jp.setSentDate(new Date(t + 120_000));
        HostFixture.deliver(USER, jp);
        MimeMessage inline = message(s, "dave@sender.example", "Inline picture", t + 180_000);
        MimeMultipart related = new MimeMultipart("related");
        MimeBodyPart body = new MimeBodyPart();
        body.setText("<p>See <img src=\"cid:pic1\"></p>", "UTF-8", "html");
        MimeBodyPart pic = new MimeBodyPart();
        pic.setDataHandler(new DataHandler(new ByteArrayDataSource(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, "image/png")));
        pic.setContentID("<pic1>");
        pic.setDisposition(MimeBodyPart.INLINE);
        related.addBodyPart(body);
        related.addBodyPart(pic);
        inline.setContent(related);
        HostFixture.deliver(USER, inline);
        HostFixture.deliver(USER, withPdf(message(s, "erin@sender.example", "Quarterly report", t + 240_000), "Report attached", "report.pdf"));
        Properties props = new Properties();
        props.setProperty("mail.imaps.ssl.checkserveridentity", "true");
        try (jakarta.mail.Store store = Session.getInstance(props).getStore("imaps")) {
            store.connect(HostFixture.MAIL_HOST, HostFixture.IMAPS_PORT, USER, "secret");
            jakarta.mail.Folder bulk = store.getFolder("Bulk");
            bulk.create(jakarta.mail.Folder.HOLDS_MESSAGES);
            Message[] many = new Message[52];
            for (int i = 0; i < many.length; i++) {
                MimeMessage m = message(s, "bulk@sender.example", "Bulk " + (i + 1), t + 600_000 + i * 60_000L);
                m.setText("bulk " + (i + 1));
                many[i] = m;
            }
            bulk.appendMessages(many);
        }
    }

    static MimeMessage message(Session s, String from, String subject, long time) throws Exception {
        MimeMessage m = new MimeMessage(s);
        m.setFrom(new InternetAddress(from));
        m.setRecipients(Message.RecipientType.TO, USER);
        m.setSubject(subject, "UTF-8");
        m.setSentDate(new Date(time));
        return m;
    }

    /** The mail with a text part and a PDF attachment. */
    static MimeMessage withPdf(MimeMessage m, String body, String fileName) throws Exception {
        MimeMultipart mixed = new MimeMultipart();
        MimeBodyPart text = new MimeBodyPart();
        text.setText(body, "UTF-8");
        MimeBodyPart file = new MimeBodyPart();
        file.setDataHandler(new DataHandler(new ByteArrayDataSource(PDF, "application/pdf")));
        file.setFileName(fileName);
        mixed.addBodyPart(text);
        mixed.addBodyPart(file);
        m.setContent(mixed);
        return m;
    }

    @After
    public void drain() {
        Bridge.drain();
    }

    @Before
    public void start() throws Exception {
        Bridge.startDevice();
        Bridge.goOnline();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        web = Bridge.findWebView(activity.getWindow().getDecorView());
        Bridge.awaitPage(web, 30_000);
        JSONObject saved = ok("accounts.save", new JSONObject().put("email", USER).put("password", "secret")
                .put("username", USER).put("protocol", "IMAP").put("incoming", HostFixture.MAIL_HOST).put("receivePort", 993)
                .put("receiveSecurity", "TLS").put("outgoing", HostFixture.MAIL_HOST).put("sendPort", 465)
                .put("sendSecurity", "TLS").put("smtpPasswordMode", "shared"));
        account = saved.getJSONArray("accounts").getJSONObject(0).getString("accountId");
    }

    JSONObject call(String action, JSONObject payload) throws Exception {
        return Bridge.request(web, action, payload, 60_000);
    }

    JSONObject ok(String action, JSONObject payload) throws Exception {
        JSONObject reply = call(action, payload);
        assertTrue(action + ": " + reply, reply.optBoolean("ok"));
        return reply.has("result") ? reply.getJSONObject("result") : reply;
    }

    JSONObject in(Object... kv) throws Exception {
        JSONObject o = new JSONObject().put("account", account).put("folder", "INBOX");
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    JSONArray subjects(JSONObject list) throws Exception {
        JSONArray out = new JSONArray();
        JSONArray ms = list.getJSONArray("messages");
        for (int i = 0; i < ms.length(); i++) out.put(ms.getJSONObject(i).getString("subject"));
        return out;
    }

    JSONObject open(String subject) throws Exception {
        JSONArray ms = ok("messages", in()).getJSONArray("messages");
        for (int i = 0; i < ms.length(); i++) {
            if (ms.getJSONObject(i).getString("subject").equals(subject)) {
                return ok("message", in("id", ms.getJSONObject(i).getString("id"))).getJSONObject("message");
            }
        }
        throw new AssertionError("no " + subject + " in " + ms);
    }

    /** The server's unread count of folder, read over IMAPS. */
    static int serverUnread(String folder) throws Exception {
        try (jakarta.mail.Store store = Session.getInstance(new Properties()).getStore("imaps")) {
            store.connect(HostFixture.MAIL_HOST, HostFixture.IMAPS_PORT, USER, "secret");
            return store.getFolder(folder).getUnreadMessageCount();
        }
    }

    /** Whether the server holds the message of subject in INBOX as SEEN. */
    static boolean seen(String subject) throws Exception {
        return seen("INBOX", subject);
    }

    /** Whether the server holds the message of subject in folder as SEEN. */
    static boolean seen(String folder, String subject) throws Exception {
        try (jakarta.mail.Store store = Session.getInstance(new Properties()).getStore("imaps")) {
            store.connect(HostFixture.MAIL_HOST, HostFixture.IMAPS_PORT, USER, "secret");
            jakarta.mail.Folder box = store.getFolder(folder);
            box.open(jakarta.mail.Folder.READ_ONLY);
            for (Message m : box.getMessages()) if (subject.equals(m.getSubject())) return m.isSet(jakarta.mail.Flags.Flag.SEEN);
            throw new AssertionError("no " + subject);
        }
    }

    @Test
    public void foldersAndWidgetShowTheServersUnreadCountAfterARefresh() throws Exception {
        JSONArray folders = ok("folders", in("force", true)).getJSONArray("folders");
        assertEquals(2, folders.length());
        assertEquals("INBOX", folders.getJSONObject(0).getString("name"));
        assertEquals("Bulk", folders.getJSONObject(1).getString("name"));
        // "Bulk" holds 52 unread messages; a refresh caches its newest 50 and the server's count.
        ok("messages", in("folder", "Bulk"));
        assertEquals(52, ok("folders", in()).getJSONArray("folders").getJSONObject(1).getInt("unread"));
        ok("messages", in());
        android.app.Application app = RuntimeEnvironment.getApplication();
        AppWidgetManager widgets = AppWidgetManager.getInstance(app);
        shadowOf(widgets).setAllowedToBindAppWidgets(true);
        assertTrue(widgets.bindAppWidgetIdIfAllowed(51, new ComponentName(app, UnifiedMailWidget.class)));
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(new ComponentName(app, UnifiedMailWidget.class))
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{51}));
        String title = "";
        for (long until = System.currentTimeMillis() + 30_000; !title.contains("未読") && System.currentTimeMillis() < until; Thread.sleep(10)) {
            ShadowLooper.idleMainLooper();
            android.view.View view = shadowOf(widgets).getViewFor(51);
            if (view != null) title = ((TextView) view.findViewById(R.id.widget_title)).getText().toString();
        }
        assertEquals("統合受信箱 · 未読 " + serverUnread("INBOX"), title);
    }

    @Test
    public void readOfflineIsSeenOnTheServerAfterTheNextRefresh() throws Exception {
        HostFixture.deliver("frank@sender.example", USER, "Read offline", "later");
        String id = null;
        JSONArray ms = ok("messages", in()).getJSONArray("messages");
        for (int i = 0; i < ms.length(); i++) if (ms.getJSONObject(i).getString("subject").equals("Read offline")) id = ms.getJSONObject(i).getString("id");
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), ShadowNetworkCapabilities.newInstance());
        ok("message.read", in("id", id, "unread", false));
        assertFalse(seen("Read offline"));
        Bridge.goOnline();
        ok("messages", in());
        assertTrue(seen("Read offline"));
    }

    @Test
    public void readOfflineFollowsTheMailMovedOnTheServer() throws Exception {
        // A read made offline is sent to the mail's new folder, found there by its Message-ID. GreenMail gives folders
        // made in the same second one UIDVALIDITY, and each new folder's first mail has UID 1, so the old UID names
        // another mail there.
        try (jakarta.mail.Store store = Session.getInstance(new Properties()).getStore("imaps")) {
            store.connect(HostFixture.MAIL_HOST, HostFixture.IMAPS_PORT, USER, "secret");
            jakarta.mail.Folder pile, moved;
            do {
                pile = store.getFolder("Pile" + System.nanoTime());
                moved = store.getFolder("Moved" + System.nanoTime());
                pile.create(jakarta.mail.Folder.HOLDS_MESSAGES);
                moved.create(jakarta.mail.Folder.HOLDS_MESSAGES);
            } while (((jakarta.mail.UIDFolder) pile).getUIDValidity() != ((jakarta.mail.UIDFolder) moved).getUIDValidity());
            try {
                Session s = Session.getInstance(new Properties());
                MimeMessage away = message(s, "hana@sender.example", "Moved away", System.currentTimeMillis());
                away.setText("moved");
                MimeMessage stays = message(s, "ivan@sender.example", "Stays put", System.currentTimeMillis());
                stays.setText("stays");
                pile.appendMessages(new Message[]{away});
                moved.appendMessages(new Message[]{stays});
                String id = ok("messages", in("folder", pile.getName())).getJSONArray("messages").getJSONObject(0).getString("id");
                ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
                shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), ShadowNetworkCapabilities.newInstance());
                ok("message.read", in("folder", pile.getName(), "id", id, "unread", false));
                // Another client moves the mail while the read waits.
                pile.open(jakarta.mail.Folder.READ_WRITE);
                pile.copyMessages(pile.getMessages(), moved);
                pile.getMessage(1).setFlag(jakarta.mail.Flags.Flag.DELETED, true);
                pile.close(true);
                Bridge.goOnline();
                ok("messages", in("folder", pile.getName()));
                assertTrue(seen(moved.getName(), "Moved away"));
                assertFalse(seen(moved.getName(), "Stays put"));
            } finally {
                pile.delete(true);
                moved.delete(true);
            }
        }
    }

    @Test
    public void messagesPageNewestFirst() throws Exception {
        JSONObject first = ok("messages", in("folder", "Bulk"));
        assertEquals(50, first.getJSONArray("messages").length());
        assertEquals("Bulk 52", subjects(first).get(0));
        assertEquals("Bulk 3", subjects(first).get(49));
        JSONObject second = ok("messages", in("folder", "Bulk", "cursor", first.getString("next")));
        assertEquals("[\"Bulk 2\",\"Bulk 1\"]", subjects(second).toString());
        assertTrue(second.isNull("next"));
    }

    @Test
    public void messageGivesDecodedTextAndSanitizedHtml() throws Exception {
        assertEquals("Hello from Alice", open("Plain note").getString("text"));
        JSONObject jp = open("日本語の件名");
        assertEquals("こんにちは、世界", jp.getString("text"));
        assertEquals("山田 <carol@sender.example>", jp.getString("from"));
        String html = open("HTML news").getString("html");
        assertTrue(html, html.contains("<p>Big <b>news</b></p>"));
        assertFalse(html, html.contains("script>") || html.contains("onclick"));
        JSONObject inline = open("Inline picture");
        assertEquals("pic1", inline.getJSONArray("inlineImages").getJSONObject(0).getString("cid"));
        assertTrue(inline.getString("html"), inline.getString("html").contains("<img src=\"https://reader-host.example/cid/cGljMQ\">"));
        // The body frame asks the WebView's client for that address, as a subresource GET.
        WebResourceResponse image = shadowOf(web).getWebViewClient().shouldInterceptRequest(web, frameGet("https://reader-host.example/cid/cGljMQ"));
        assertEquals("image/png", image.getMimeType());
        assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, image.getData().readAllBytes());
    }

    static WebResourceRequest frameGet(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public java.util.Map<String, String> getRequestHeaders() { return java.util.Map.of(); }
        };
    }

    @Test
    public void attachmentGivesTheFilesBytes() throws Exception {
        JSONObject m = open("Quarterly report");
        JSONObject file = m.getJSONArray("attachments").getJSONObject(0);
        JSONObject r = ok("attachment", in("id", m.getString("id"), "part", file.getString("path")));
        assertEquals("report.pdf", r.getString("name"));
        assertArrayEquals(PDF, java.util.Base64.getDecoder().decode(r.getString("data")));
    }

    @Test
    public void searchFindsBySubjectSenderAndABodyTheCacheHoldsOnlyAsASummary() throws Exception {
        ok("messages", in());
        assertEquals("[\"Quarterly report\"]", subjects(ok("messages.search", in("query", "quarterly"))).toString());
        assertEquals("[\"HTML news\"]", subjects(ok("messages.search", in("query", "bob@sender.example"))).toString());
        assertEquals("[\"Quarterly report\"]", subjects(ok("messages.search", in("query", "attached"))).toString());
        // A mail that arrived after the listing: only the server's search finds it, and it opens with its attachment.
        HostFixture.deliver(USER, withPdf(message(Session.getInstance(new Properties()), "gina@sender.example", "Parcel",
                System.currentTimeMillis()), "tracking number 5521-77 for you", "label.pdf"));
        JSONObject found = ok("messages.search", in("query", "5521-77"));
        assertEquals("[\"Parcel\"]", subjects(found).toString());
        String id = found.getJSONArray("messages").getJSONObject(0).getString("id");
        JSONObject m = ok("message", in("id", id)).getJSONObject("message");
        assertEquals("tracking number 5521-77 for you", m.getString("text"));
        assertEquals("label.pdf", m.getJSONArray("attachments").getJSONObject(0).getString("name"));
        // A later refresh of the folder keeps it.
        ok("messages", in());
        assertEquals("Parcel", ok("message", in("id", id)).getJSONObject("message").getString("subject"));
    }

    @Test
    public void missingFolderGivesTheCodesError() throws Exception {
        JSONObject r = call("messages", in("folder", "Nowhere"));
        assertFalse(r.optBoolean("ok"));
        assertTrue(r.getString("error"), r.getString("error").contains("メールフォルダーが見つかりません"));
    }
}
