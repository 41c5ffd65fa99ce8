// Test support for the job tests: MailApp and MainActivity start under Robolectric with the host stand-ins, the page
// is loaded, and a GreenMail account is added through "accounts.save" as the page does; requests then go through
// the page bridge. The server side is read back over IMAPS with Jakarta Mail.
package app.mail3;

import android.content.Intent;
import android.webkit.WebView;

import app.testing.Bridge;
import app.testing.HostFixture;
import jakarta.mail.Folder;
import jakarta.mail.Session;
import jakarta.mail.Store;
import jp.ellatro.mail.lite.MainActivity;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.Properties;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public abstract class MailJobBase {
    protected static final String PASSWORD = "secret";
    protected ActivityController<MainActivity> controller;
    protected WebView web;
    protected String email;
    protected String accountId;

    @BeforeClass
    public static void hosts() {
        HostFixture.start();
    }

    @Before
    public void startApp() throws Exception {
        email = "u" + UUID.randomUUID().toString().substring(0, 8) + "@" + HostFixture.MAIL_HOST;
        HostFixture.mailUser(email, PASSWORD);
        launch();
        JSONObject saved = call("accounts.save", new JSONObject().put("email", email).put("label", "Test")
                .put("senderName", "Tester").put("incoming", HostFixture.MAIL_HOST).put("outgoing", HostFixture.MAIL_HOST)
                .put("protocol", "IMAP").put("password", PASSWORD));
        org.json.JSONArray accounts = saved.getJSONArray("accounts");
        for (int i = 0; i < accounts.length(); i++) {
            if (email.equals(accounts.getJSONObject(i).getString("email"))) accountId = accounts.getJSONObject(i).getString("id");
        }
    }

    @After
    public void drain() {
        Bridge.drain();
    }

    /** Starts MainActivity from its launcher intent and waits for the page. */
    protected void launch() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // The device is online: the active network has the Internet capability.
        Bridge.startDevice();
        Bridge.goOnline();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        web = Bridge.findWebView(controller.get().getWindow().getDecorView());
        Bridge.awaitPage(web, 30_000);
    }

    /** Posts a request for the account; returns the result, or fails with the bridge's error. */
    protected JSONObject call(String action, JSONObject payload) throws Exception {
        JSONObject reply = request(action, payload);
        if (!reply.optBoolean("ok")) throw new AssertionError(action + " -> " + reply);
        return reply.optJSONObject("result") == null ? reply : reply.getJSONObject("result");
    }

    /** Posts a request (with "account" set) and returns the whole reply {id, ok, result|error}. */
    protected JSONObject request(String action, JSONObject payload) throws Exception {
        if (accountId != null && !payload.has("account")) payload.put("account", accountId);
        return Bridge.request(web, action, payload, 60_000);
    }

    /** The account's server mailbox over IMAPS. */
    protected Store imap() throws Exception {
        Properties p = new Properties();
        p.put("mail.imaps.host", HostFixture.MAIL_HOST);
        p.put("mail.imaps.port", String.valueOf(HostFixture.IMAPS_PORT));
        Store store = Session.getInstance(p).getStore("imaps");
        store.connect(email, PASSWORD);
        return store;
    }

    /** The first row of a folder page (the folder is fetched from the server first). */
    protected JSONObject firstMessage(String folder) throws Exception {
        org.json.JSONArray list = call("messages", new JSONObject().put("folder", folder)).getJSONArray("messages");
        if (list.length() == 0) throw new AssertionError("no messages in " + folder);
        return list.getJSONObject(0);
    }

    /** The rows of a folder that "messages.search" finds the query in (the server's search while online). */
    protected org.json.JSONArray cached(String folder, String query) throws Exception {
        return call("messages.search", new JSONObject().put("folder", folder).put("query", query)).getJSONArray("messages");
    }

    /** Saves the account's mail rules as one rule filing mail from sender into destination; returns the whole reply. */
    protected JSONObject saveRule(String id, String sender, String destination) throws Exception {
        JSONObject condition = new JSONObject().put("field", "from").put("operator", "equals").put("value", sender);
        JSONObject rule = new JSONObject().put("id", id).put("name", "Rule").put("destination", destination)
                .put("conditions", new org.json.JSONArray().put(condition));
        return request("accounts.preferences", new JSONObject().put("filters", new org.json.JSONArray().put(rule)));
    }

    /** The account as "accounts.list" shows it. */
    protected JSONObject account() throws Exception {
        org.json.JSONArray accounts = call("accounts.list", new JSONObject()).getJSONArray("accounts");
        for (int i = 0; i < accounts.length(); i++) {
            if (accountId.equals(accounts.getJSONObject(i).getString("accountId"))) return accounts.getJSONObject(i);
        }
        throw new AssertionError("no account " + accountId);
    }

    /** The error text of a refused request. */
    protected String refused(String action, JSONObject payload) throws Exception {
        JSONObject reply = request(action, payload);
        if (reply.optBoolean("ok")) throw new AssertionError(action + " was not refused: " + reply);
        return reply.getString("error");
    }

    protected Folder open(Store store, String name) throws Exception {
        Folder folder = store.getFolder(name);
        folder.open(Folder.READ_ONLY);
        return folder;
    }
}
