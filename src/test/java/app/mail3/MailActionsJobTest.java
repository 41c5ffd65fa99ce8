// Jobs: the page's message actions (read, label, move, permanent deletion in the trash) through the bridge from the
// start, against GreenMail; each checks the server and the app's cache. Mail rules: a saved rule files new mail on the
// receive check (ReceiveWorker); an invalid rule is refused when saved.
package app.mail3;

import static org.junit.Assert.*;

import app.testing.HostFixture;
import jakarta.mail.Flags;
import jakarta.mail.Folder;
import jakarta.mail.Store;
import jp.ellatro.mail.lite.ReceiveWorker;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * Every test works on the freshly made account from MailJobBase and reads both sides back: the
 * server over IMAPS and the app's rows through "messages.search".
 */
public class MailActionsJobTest extends MailJobBase {

    /**
     * Delivers one mail to the account and returns the first INBOX row; the "messages" call
     * fetches from the server first, so the new mail is there.
     */
    private JSONObject delivered() throws Exception {
        HostFixture.deliver("a@x.example", email, "Hello", "Body");
        return firstMessage("INBOX");
    }

    /**
     * The reference every message action takes: folder and id copied from a row; callers add the
     * action's own fields.
     */
    private JSONObject ref(JSONObject message) throws Exception {
        return new JSONObject().put("folder", message.getString("folder")).put("id", message.getString("id"));
    }

    private void serverFolder(String name) throws Exception {
        try (Store store = imap()) {
            // Folder.create returns false when it fails, so a folder that could not be made fails
            // the test here rather than in a later step.
            assertTrue(store.getFolder(name).create(Folder.HOLDS_MESSAGES));
        }
    }

    @Test
    public void markRead() throws Exception {
        call("message.read", ref(delivered()));
        try (Store store = imap()) {
            // Reading sets the server's SEEN flag and clears the cached row's unread flag.
            assertTrue(open(store, "INBOX").getMessage(1).isSet(Flags.Flag.SEEN));
        }
        assertFalse(cached("INBOX", "Hello").getJSONObject(0).getBoolean("unread"));
    }

    @Test
    public void label() throws Exception {
        call("message.label", ref(delivered()).put("label", 2));
        try (Store store = imap()) {
            // Label 2 is kept on the server as a user flag ending in its number.
            assertTrue(open(store, "INBOX").getMessage(1).getFlags().contains("EllaTroLabel2"));
        }
        assertEquals(2, cached("INBOX", "Hello").getJSONObject(0).getInt("label"));
    }

    @Test
    public void move() throws Exception {
        serverFolder("Keep");
        call("message.move", ref(delivered()).put("destination", "Keep"));
        try (Store store = imap()) {
            // Both server counts and both cached folders are checked, so the message is neither
            // left behind nor duplicated.
            assertEquals(0, open(store, "INBOX").getMessageCount());
            assertEquals(1, open(store, "Keep").getMessageCount());
        }
        assertEquals(0, cached("INBOX", "Hello").length());
        assertEquals(1, cached("Keep", "Hello").length());
    }

    @Test
    public void labelKeptThroughALocalFolder() throws Exception {
        serverFolder("Keep");
        // The label is set while the message is still on the server, before it moves to a local
        // folder.
        call("message.label", ref(delivered()).put("label", 2));
        call("webfolders.create", new JSONObject().put("name", "Notes"));
        // The row is looked up again because its reference after labelling is taken from the
        // cache.
        call("message.move", ref(cached("INBOX", "Hello").getJSONObject(0)).put("destination", "web:Notes"));
        assertEquals(2, cached("web:Notes", "Hello").getJSONObject(0).getInt("label"));
        // Labelled while local: the local copy keeps its folder and takes the label.
        call("message.label", ref(cached("web:Notes", "Hello").getJSONObject(0)).put("label", 3));
        JSONObject local = firstMessage("web:Notes");
        assertEquals(3, local.getInt("label"));
        // The server copy stays in INBOX (its search finds it) while the app lists it only in the local folder.
        assertEquals(0, call("messages", new JSONObject().put("folder", "INBOX")).getJSONArray("messages").length());
        // Back to the server: the message moves from the folder the local copy came from.
        call("message.move", ref(local).put("destination", "Keep"));
        assertEquals(3, cached("Keep", "Hello").getJSONObject(0).getInt("label"));
        assertEquals(0, cached("web:Notes", "Hello").length());
        // After the move back, one row for the message stays in a separate local folder that
        // records the move.
        assertEquals(1, cached("web:移動済み記録", "Hello").length());
        try (Store store = imap()) {
            assertEquals(0, open(store, "INBOX").getMessageCount());
            // The label set while the message was local, 3, has reached the server copy.
            assertTrue(open(store, "Keep").getMessage(1).getFlags().contains("EllaTroLabel3"));
        }
    }

    @Test
    public void trashAndRestore() throws Exception {
        serverFolder("Keep");
        serverFolder("Trash");
        call("message.move", ref(delivered()).put("destination", "Keep"));
        call("message.move", ref(cached("Keep", "Hello").getJSONObject(0)).put("destination", "Trash"));
        // With restore true and no destination, the message goes back to Keep, the folder it was
        // in before the trash.
        call("message.move", ref(cached("Trash", "Hello").getJSONObject(0)).put("restore", true));
        try (Store store = imap()) {
            assertEquals(0, open(store, "Trash").getMessageCount());
            assertEquals(1, open(store, "Keep").getMessageCount());
        }
        assertEquals(1, cached("Keep", "Hello").length());
    }

    @Test
    public void moveIntoMissingFolder() throws Exception {
        String error = refused("message.move", ref(delivered()).put("destination", "Nowhere"));
        // The error text ends with the exception class in brackets after the message.
        assertEquals("移動先フォルダーがありません [MAIL/IllegalStateException]", error);
        try (Store store = imap()) {
            assertEquals(1, open(store, "INBOX").getMessageCount());
        }
        // A refused move changes neither the server nor the cache.
        assertEquals(1, cached("INBOX", "Hello").length());
    }

    @Test
    public void emptyTrash() throws Exception {
        serverFolder("Trash");
        call("message.move", ref(delivered()).put("destination", "Trash"));
        JSONObject inTrash = firstMessage("Trash");
        // Permanent deletion takes two requests: the plan counts the chosen messages and returns a
        // token, and the commit needs that token together with confirmed true.
        JSONObject plan = call("trash.plan", new JSONObject().put("folder", "Trash").put("mode", "selected")
                .put("ids", new JSONArray().put(inTrash.getString("id"))));
        assertEquals(1, plan.getInt("count"));
        JSONObject done = call("trash.commit", new JSONObject().put("folder", "Trash").put("confirmed", true)
                .put("token", plan.getString("token")));
        assertEquals(1, done.getInt("deleted"));
        try (Store store = imap()) {
            assertEquals(0, open(store, "Trash").getMessageCount());
        }
        assertEquals(0, cached("Trash", "Hello").length());
    }

    @Test
    public void ruleFilesNewMailFromOneSender() throws Exception {
        try (Store store = imap()) {
            assertTrue(store.getFolder("Shop").create(Folder.HOLDS_MESSAGES));
        }
        // The rule is saved before either mail arrives, so the receive check applies it to both.
        assertTrue(saveRule("rule-shop-0000001", "shop@x.example", "Shop").getBoolean("ok"));
        call("messages", new JSONObject().put("folder", "INBOX"));
        HostFixture.deliver("shop@x.example", email, "Sale", "Body");
        HostFixture.deliver("friend@x.example", email, "Hi", "Body");
        WorkManager work = WorkManager.getInstance(RuntimeEnvironment.getApplication());
        // The worker finds its account through the "accountId" input value.
        OneTimeWorkRequest check = new OneTimeWorkRequest.Builder(ReceiveWorker.class)
                .setInputData(new Data.Builder().putString("accountId", accountId).build()).build();
        work.enqueue(check);
        // Waits up to 60 seconds for the work to finish, idling the main looper each round so work
        // posted to it can run.
        long until = System.currentTimeMillis() + 60_000;
        while (!work.getWorkInfoById(check.getId()).get().getState().isFinished() && System.currentTimeMillis() < until) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        try (Store store = imap()) {
            assertEquals("Sale", open(store, "Shop").getMessage(1).getSubject());
            // Only the friend's mail remains in INBOX; the shop mail was moved by the rule.
            assertEquals(1, open(store, "INBOX").getMessageCount());
        }
        assertEquals(1, cached("Shop", "Sale").length());
        assertEquals(0, cached("INBOX", "Sale").length());
        assertEquals(1, cached("INBOX", "Hi").length());
        // A matching mail that the open folder's refresh stores first is filed by that refresh.
        HostFixture.deliver("shop@x.example", email, "Bill", "Body");
        // One row: "Hi" stays, while "Bill" is filed to Shop during this same refresh.
        assertEquals(1, call("messages", new JSONObject().put("folder", "INBOX")).getJSONArray("messages").length());
        try (Store store = imap()) {
            assertEquals("Bill", open(store, "Shop").getMessage(2).getSubject());
        }
        assertEquals(1, cached("Shop", "Bill").length());
    }

    @Test
    public void invalidRuleIsRefused() throws Exception {
        JSONObject reply = saveRule("rule-inbox-000001", "shop@x.example", "INBOX");
        assertFalse(reply.optBoolean("ok"));
        assertTrue(reply.toString(), reply.getString("error").startsWith("移動先は受信箱以外のフォルダーを選択してください"));
        // The refused save stored no rule at all.
        assertEquals(0, account().getJSONArray("filters").length());
    }
}
