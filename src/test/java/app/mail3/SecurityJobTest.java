/*
 * Exercises the app's message-security checks end to end: each test boots the app under
 * Robolectric, gives it a fresh GreenMail mailbox, delivers mail there, and drives the page's
 * actions through Bridge. startApp must run before anything else, because it registers the account
 * and resets the stored security settings. call then adds that account's id to every payload that
 * lacks one. inbox maps sender address to message id, so a test can ask message.security or
 * messages.preview about one chosen message and compare its category, reason codes and reason
 * texts.
 */
package app.mail3;

import static org.junit.Assert.*;

import android.content.Intent;
import android.webkit.WebView;

import app.testing.Bridge;
import app.testing.HostFixture;
import jp.ellatro.mail.lite.MainActivity;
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
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.UUID;

/** Message security from the start: GreenMail holds the mail, the page's requests go through Bridge. */
@RunWith(RobolectricTestRunner.class)
public class SecurityJobTest {
    /**
     * Sender address used with a provider's display name whose own domain differs, so it should be
     * flagged.
     */
    static final String SPOOF = "notice@amazon-account.example";
    WebView web;
    String email;
    String account;

    @BeforeClass
    public static void hosts() {
        // Started once per class; each test still gets its own mailbox in startApp.
        HostFixture.start();
    }

    @After
    public void drain() {
        Bridge.drain();
    }

    @Before
    public void startApp() throws Exception {
        // An eight-character random prefix gives every test a separate mailbox, so mail delivered
        // in one test never appears in another test's inbox.
        email = "s" + UUID.randomUUID().toString().substring(0, 8) + "@" + HostFixture.MAIL_HOST;
        HostFixture.mailUser(email, "secret");
        android.app.Application app = RuntimeEnvironment.getApplication();
        // A device with a network: Robolectric's default network lacks the internet capability the app checks.
        Bridge.startDevice();
        Bridge.goOnline();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() takes the activity through create, start and resume; the WebView is then found
        // in its view tree, and awaitPage waits up to 30 seconds for the page.
        web = Bridge.findWebView(Robolectric.buildActivity(MainActivity.class, intent).setup().get().getWindow().getDecorView());
        Bridge.awaitPage(web, 30_000);
        // accounts.save replies with the whole account list, not just the new entry. While account
        // is still null, call adds no account field to this payload.
        JSONArray accounts = call("accounts.save", new JSONObject().put("email", email).put("label", "Test").put("senderName", "Tester")
                .put("incoming", HostFixture.MAIL_HOST).put("outgoing", HostFixture.MAIL_HOST).put("protocol", "IMAP")
                .put("password", "secret")).getJSONArray("accounts");
        // Picks the new account's id by matching its email; if nothing matches, account stays null
        // and later calls go out without an account field.
        for (int i = 0; i < accounts.length(); i++) {
            if (accounts.getJSONObject(i).getString("email").equals(email)) account = accounts.getJSONObject(i).getString("id");
        }
        // The stored settings outlive one test's app: each test starts from checks off and no sender rules.
        call("security.save", new JSONObject().put("settings", new JSONObject().put("enabled", false)
                .put("marketingWarnings", false).put("senderRules", new JSONArray())));
    }

    /**
     * Mutates the given payload by adding the account. Any reply whose ok is not true fails the
     * test with the action name and the raw reply; otherwise only the result object is returned.
     */
    JSONObject call(String action, JSONObject payload) throws Exception {
        if (account != null && !payload.has("account")) payload.put("account", account);
        JSONObject reply = Bridge.request(web, action, payload, 60_000);
        if (!reply.optBoolean("ok")) throw new AssertionError(action + " -> " + reply);
        return reply.getJSONObject("result");
    }

    /** The inbox's message ids by sender address (the list as the page shows it). */
    JSONObject inbox() throws Exception {
        JSONArray messages = call("messages", new JSONObject().put("folder", "INBOX")).getJSONArray("messages");
        JSONObject ids = new JSONObject();
        for (int i = 0; i < messages.length(); i++) {
            // Keyed by address, so if two messages share a sender, the later one in the list
            // replaces the earlier id.
            ids.put(messages.getJSONObject(i).getString("address"), messages.getJSONObject(i).getString("id"));
        }
        return ids;
    }

    JSONObject security(String id) throws Exception {
        // Asks for the verdict of one INBOX message and returns only its security object.
        return call("message.security", new JSONObject().put("folder", "INBOX").put("id", id)).getJSONObject("security");
    }

    /**
     * Joins reason codes in order with single spaces, e.g. reasons a and b give "a b"; an empty
     * reasons array gives "".
     */
    static String codes(JSONObject security) throws Exception {
        StringBuilder out = new StringBuilder();
        JSONArray reasons = security.getJSONArray("reasons");
        for (int i = 0; i < reasons.length(); i++) out.append(reasons.getJSONObject(i).getString("code")).append(' ');
        return out.toString().trim();
    }

    @Test
    public void providerNameFromAnotherDomainIsFlaggedAndItsOwnDomainIsNot() throws Exception {
        // Two messages under the same display name: one from the spoofing address, one from the
        // provider's own domain.
        HostFixture.deliver("Amazon.co.jp <" + SPOOF + ">", email, "ご注文の確認", "ご注文ありがとうございます。");
        HostFixture.deliver("Amazon.co.jp <shipment@amazon.co.jp>", email, "発送のお知らせ", "ご注文の商品を発送しました。");
        // Checks are switched on only after delivery and before any verdict is requested.
        call("security.save", new JSONObject().put("settings", new JSONObject().put("enabled", true)));
        JSONObject ids = inbox();

        JSONObject spoof = security(ids.getString(SPOOF));
        // The spoof gets the relationship category and exactly one reason code, and its first
        // reason text is compared word for word.
        assertEquals("relationship", spoof.getString("category"));
        assertEquals("commerce-amazon-sender", codes(spoof));
        assertEquals("Amazonを名乗っていますが、差出人は登録済みの配信元と一致しません。配信委託など正規の可能性もあるため、これだけでは偽物と断定できません。",
                spoof.getJSONArray("reasons").getJSONObject(0).getString("text"));
        JSONObject own = security(ids.getString("shipment@amazon.co.jp"));
        // The own-domain message has a null category and no reasons at all.
        assertTrue(own.isNull("category"));
        assertEquals("", codes(own));
    }

    @Test
    public void marketingSignalsFollowTheSettings() throws Exception {
        // The subject carries promotional markers; the same message is previewed with
        // marketingWarnings off, on and off again.
        HostFixture.deliver("Sales <sales@vendor.example>", email, "【PR】突然のご連絡：貴社へのご提案と期間限定クーポン",
                "よろしくお願いいたします。");
        String id = inbox().getString("sales@vendor.example");
        // One preview payload is reused for all three requests.
        JSONObject preview = new JSONObject().put("folder", "INBOX").put("ids", new JSONArray().put(id));

        // startApp left marketingWarnings off, so the preview's security map has no entries at
        // all.
        assertEquals(0, call("messages.preview", preview).getJSONObject("security").length());
        call("security.save", new JSONObject().put("settings", new JSONObject().put("marketingWarnings", true)));
        // The preview's security map is keyed by message id.
        JSONObject marketing = call("messages.preview", preview).getJSONObject("security").getJSONObject(id);
        assertEquals("marketing", marketing.getString("category"));
        assertEquals("宣伝・営業目的のメールの可能性があります", marketing.getJSONArray("reasons").getJSONObject(0).getString("text"));
        call("security.save", new JSONObject().put("settings", new JSONObject().put("marketingWarnings", false)));
        // Turning the setting off again empties the map, so the verdict follows the current
        // setting each time.
        assertEquals(0, call("messages.preview", preview).getJSONObject("security").length());
    }

    @Test
    public void aSavedContactChangesTheVerdict() throws Exception {
        HostFixture.deliver("Amazon.co.jp <" + SPOOF + ">", email, "ご注文の確認", "ご注文ありがとうございます。");
        call("security.save", new JSONObject().put("settings", new JSONObject().put("enabled", true)));
        String id = inbox().getString(SPOOF);
        assertEquals("relationship", security(id).getString("category"));

        // A contact list of address and verdict pairs; the save echoes the list back unchanged,
        // compared here as JSON text.
        JSONArray contact = new JSONArray().put(new JSONObject().put("address", SPOOF).put("verdict", "regular"));
        assertEquals(contact.toString(), call("security.contact.save", new JSONObject().put("value", contact)).getJSONArray("contact").toString());
        JSONObject regular = security(id);
        // A regular verdict clears the category and is reported back as manualVerdict.
        assertTrue(regular.isNull("category"));
        assertEquals("regular", regular.getString("manualVerdict"));

        // The same JSON is edited and saved again, replacing the stored verdict.
        contact.getJSONObject(0).put("verdict", "suspicious");
        call("security.contact.save", new JSONObject().put("value", contact));
        // A suspicious verdict keeps the provider reason and adds manual-sender after it.
        assertEquals("commerce-amazon-sender manual-sender", codes(security(id)));
        // contact.get returns the list from the last save.
        assertEquals(contact.toString(), call("security.contact.get", new JSONObject()).getJSONArray("contact").toString());
    }
}
