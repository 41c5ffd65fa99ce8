// The accounts job from the start: MailApp and MainActivity under Robolectric, the page's requests through the bridge,
// the account's server GreenMail (IMAPS 993 / SMTPS 465 on mail.test.example).
package app.mail3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import app.mail.store.MailStore;
import app.testing.Bridge;
import app.testing.HostFixture;


import java.io.File;
import java.nio.file.Files;

import jp.ellatro.mail.lite.MailApp;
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

@RunWith(RobolectricTestRunner.class)
public class AccountsJobTest {
    WebView web;

    @BeforeClass
    public static void hosts() {
        // Runs once for the class, before Robolectric builds the application in any test.
        HostFixture.start();
    }

    /** MainActivity from its launcher intent on a device with internet, once its page has loaded. */
    void open() throws Exception {
        MailApp app = (MailApp) RuntimeEnvironment.getApplication();
        // Device start and connectivity come before the activity is built.
        Bridge.startDevice();
        Bridge.goOnline();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup drives the activity through create, start and resume, so its view tree, including
        // the WebView, exists afterwards.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        web = Bridge.findWebView(activity.getWindow().getDecorView());
        // Waits up to 30 s for the page to load; every later request goes through this web field.
        Bridge.awaitPage(web, 30_000);
    }

    JSONObject reply(String action, JSONObject payload) throws Exception {
        // Sends one action with its payload through the page bridge and returns the raw reply,
        // allowing up to 60 s. Refusals are read from the reply's "error" field.
        return Bridge.request(web, action, payload, 60_000);
    }

    JSONObject call(String action, JSONObject payload) throws Exception {
        // Asserts success and unwraps "result"; on failure, the message shows the action and the
        // whole reply.
        JSONObject reply = reply(action, payload);
        assertTrue(action + ": " + reply, reply.getBoolean("ok"));
        return reply.getJSONObject("result");
    }

    /** The account form as the page sends it (mail.js saveAccount). */
    static JSONObject form(String email, String password) throws Exception {
        return new JSONObject().put("email", email).put("password", password).put("senderName", "")
                .put("username", email).put("protocol", "IMAP")
                .put("incoming", HostFixture.MAIL_HOST).put("receivePort", 993).put("receiveSecurity", "TLS")
                .put("outgoing", HostFixture.MAIL_HOST).put("sendPort", 465).put("sendSecurity", "TLS")
                .put("smtpPasswordMode", "shared");
    }

    static String emails(JSONObject result) throws Exception {
        JSONArray list = result.getJSONArray("accounts");
        StringBuilder out = new StringBuilder();
        // Emails joined by commas in reply order; an empty list gives "", which the first
        // bootstrap expects.
        for (int i = 0; i < list.length(); i++) out.append(i == 0 ? "" : ",").append(list.getJSONObject(i).getString("email"));
        return out.toString();
    }

    static String idOf(JSONObject result, String email) throws Exception {
        JSONArray list = result.getJSONArray("accounts");
        for (int i = 0; i < list.length(); i++) {
            // Returns the accountId of the entry with this email; a missing email fails the test
            // and lists the entries that were there.
            if (list.getJSONObject(i).getString("email").equals(email)) return list.getJSONObject(i).getString("accountId");
        }
        throw new AssertionError(email + " not in " + list);
    }

    static boolean anyFileHolds(File dir, String text) throws Exception {
        // listFiles gives null for a path that is not a readable directory, and that counts as not
        // found.
        File[] files = dir.listFiles();
        if (files == null) return false;
        for (File f : files) {
            // Recurses into directories and decodes each file as ISO-8859-1, which maps every byte
            // to one char, so an ASCII secret is found in any file, binary or text.
            if (f.isDirectory() ? anyFileHolds(f, text) : new String(Files.readAllBytes(f.toPath()), "ISO-8859-1").contains(text)) return true;
        }
        return false;
    }

    @After
    public void drain() {
        // Runs after each test, whether it passed or failed.
        Bridge.drain();
    }

    @Test
    public void accountsAreSavedListedChangedReorderedDeletedAndSurviveARestart() throws Exception {
        // Each user must exist on the mail server, because saving checks the connection; the next
        // test shows a wrong password refused with the AUTH code.
        for (String name : new String[] {"ann", "bob", "eve"}) HostFixture.mailUser(name + "@mail.test.example", name + "-Pass-1");
        open();
        // A fresh app lists no accounts.
        assertEquals("", emails(call("bootstrap", new JSONObject())));
        JSONObject saved = null;
        for (String name : new String[] {"ann", "bob", "eve"}) {
            // Each save replies with the whole account list; only the last reply is kept and
            // checked.
            saved = call("accounts.save", form(name + "@mail.test.example", name + "-Pass-1"));
        }
        assertEquals("ann@mail.test.example,bob@mail.test.example,eve@mail.test.example", emails(saved));
        assertEquals(emails(saved), emails(call("bootstrap", new JSONObject())));
        String ann = idOf(saved, "ann@mail.test.example"), bob = idOf(saved, "bob@mail.test.example"),
                eve = idOf(saved, "eve@mail.test.example");
        // The password must not appear in the reply or in any file under the data directory, yet
        // the decrypted accounts entry must contain it.
        assertFalse(saved.toString().contains("-Pass-1"));
        MailApp app = (MailApp) RuntimeEnvironment.getApplication();
        assertFalse(anyFileHolds(app.getDataDir(), "ann-Pass-1"));
        assertTrue(app.getRepository().storage().readEncrypted("accounts").contains("ann-Pass-1"));
        // Listing folders logs in with the saved account and must return INBOX.
        assertTrue(call("folders", new JSONObject().put("account", ann)).getJSONArray("folders").toString().contains("INBOX"));

        JSONObject changed = call("accounts.preferences", new JSONObject().put("account", bob).put("label", "Bob at work"));
        // Index 1 is bob, because the list is still in save order.
        assertEquals("Bob at work", changed.getJSONArray("accounts").getJSONObject(1).getString("label"));
        assertEquals("eve@mail.test.example,bob@mail.test.example,ann@mail.test.example",
                emails(call("accounts.order", new JSONObject().put("order", new JSONArray().put(eve).put(bob).put(ann)))));
        // Deletion needs the account id, its matching email and confirmed set to true; the next
        // test shows each refusal when one of these is off.
        JSONObject deleted = call("accounts.delete", new JSONObject().put("account", ann)
                .put("email", "ann@mail.test.example").put("confirmed", true));
        assertEquals("eve@mail.test.example,bob@mail.test.example", emails(deleted));

        app.onCreate(); // MailApp starts again: a new repository reads what was stored
        open();
        // After the restart, the order, the deletion and the label must all have been persisted,
        // not just kept in memory.
        JSONObject after = call("bootstrap", new JSONObject());
        assertEquals("eve@mail.test.example,bob@mail.test.example", emails(after));
        // Index 1 is bob again, now placed after eve in the saved order.
        assertEquals("Bob at work", after.getJSONArray("accounts").getJSONObject(1).getString("label"));
        assertEquals(emails(after), emails(call("accounts.list", new JSONObject())));
        // call asserts ok, so bob's stored password must still log in after the restart.
        call("folders", new JSONObject().put("account", bob));
    }

    @Test
    public void theAccountRulesAndTheConnectionCheckRefuseWithTheCodesOwnWords() throws Exception {
        HostFixture.mailUser("cat@mail.test.example", "cat-Pass-3");
        // Ten accounts written straight into storage before the app opens fill the limit, so the
        // next save is refused.
        java.util.List<Account> ten = new java.util.ArrayList<>();
        for (int i = 0; i < 10; i++) {
            ten.add(MailStore.parseAccount(new JSONObject().put("id", "n" + i).put("email", "n" + i + "@mail.test.example")
                    .put("password", "pw").put("incoming", HostFixture.MAIL_HOST).put("outgoing", HostFixture.MAIL_HOST).put("protocol", "IMAP")));
        }
        ((MailApp) RuntimeEnvironment.getApplication()).getRepository().storage().saveAccounts(ten);
        open();
        // Error replies carry the message followed by a bracketed code; rule refusals name the
        // exception class, while a login failure uses AUTH.
        assertEquals("アカウントは最大10件です [MAIL/IllegalArgumentException]",
                reply("accounts.save", form("cat@mail.test.example", "cat-Pass-3")).getString("error"));
        // This payload pairs n9 with n0's address. It is refused first for lacking confirmation,
        // then, once confirmed, because the email does not match the id. The matching email
        // finally deletes n9, leaving nine accounts.
        JSONObject delete = new JSONObject().put("account", "n9").put("email", "n0@mail.test.example");
        assertEquals("メールアカウント削除の確認が必要です [MAIL/IllegalArgumentException]", reply("accounts.delete", delete).getString("error"));
        assertEquals("削除対象が変わっています [MAIL/IllegalArgumentException]",
                reply("accounts.delete", delete.put("confirmed", true)).getString("error"));
        call("accounts.delete", delete.put("email", "n9@mail.test.example"));

        // Upper-case N0 matches the stored n0 address, so the duplicate check ignores case.
        assertEquals("同じメールアドレスが登録されています [MAIL/IllegalArgumentException]",
                reply("accounts.save", form("N0@mail.test.example", "pw")).getString("error"));
        // The protocol of a saved account cannot be changed.
        assertEquals("登録済みアカウントの受信方式は変更できません [MAIL/IllegalArgumentException]",
                reply("accounts.preferences", new JSONObject().put("account", "n0").put("protocol", "POP3")).getString("error"));
        // An empty password gets the rule's message, not an AUTH error.
        assertEquals("パスワードを入力してください [MAIL/IllegalArgumentException]",
                reply("accounts.save", form("dan@mail.test.example", "")).getString("error"));
        // An unknown account id is an IllegalStateException, not an argument error.
        assertEquals("メールアカウントがありません。アカウント一覧を更新してください [MAIL/IllegalStateException]",
                reply("accounts.preferences", new JSONObject().put("account", "gone").put("label", "x")).getString("error"));
        // The rules pass here, so the save reaches the server, whose failed login produces the
        // AUTH code.
        assertEquals("認証できませんでした。ユーザー名・パスワードをご確認ください [MAIL/AUTH]",
                reply("accounts.save", form("cat@mail.test.example", "not-her-password")).getString("error"));
    }

    @Test
    public void theEncryptedStoreKeepsNoPlainTextAndRefusesAnAlteredValue() throws Exception {
        MailApp app = (MailApp) RuntimeEnvironment.getApplication();
        // Works on the repository's storage directly, without opening the activity.
        MailStore store = app.getRepository().storage();
        android.content.SharedPreferences file = app.getSharedPreferences("private_mail", 0);
        store.saveEncrypted("k", "a secret");
        String first = file.getString("k", null);
        // Saving the same value twice must give two different stored strings.
        store.saveEncrypted("k", "a secret");
        String second = file.getString("k", null);
        assertNotEquals(first, second); // a fresh IV each time
        // Flag 2 is Base64.NO_WRAP, as the store writes it; the decoded bytes must not contain the
        // plain text.
        assertFalse(new String(android.util.Base64.decode(second, 2), "ISO-8859-1").contains("a secret"));
        // A separate MailStore reads the value back from what was persisted.
        assertEquals("a secret", new MailStore(app).readEncrypted("k"));
        byte[] altered = android.util.Base64.decode(second, 2);
        // Flipping one bit of the last byte must make the read fail with AEADBadTagException
        // rather than return altered data.
        altered[altered.length - 1] ^= 1;
        file.edit().putString("k", android.util.Base64.encodeToString(altered, 2)).commit();
        assertThrows(javax.crypto.AEADBadTagException.class, () -> store.readEncrypted("k"));
    }
}
