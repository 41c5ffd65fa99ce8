// Jobs: the page's server folder actions (create, rename, delete, move, the sent folder) through the bridge from the
// start, against GreenMail; each checks the server's folders and what the app keeps (folder order, cached mail).
package app.mail3;

import static org.junit.Assert.*;

import app.testing.HostFixture;
import jakarta.mail.Folder;
import jakarta.mail.Store;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/**
 * Tests send page actions with call and refused and check the server through imap(); each Store is
 * closed by try-with-resources after use.
 */
public class FolderActionsJobTest extends MailJobBase {

    /**
     * Folders are created straight on the server, so the app learns of them only from the server's
     * list. assertTrue fails the test if a create returns false.
     */
    private void serverFolders(String... names) throws Exception {
        try (Store store = imap()) {
            for (String name : names) assertTrue(store.getFolder(name).create(Folder.HOLDS_MESSAGES));
        }
    }

    private boolean onServer(String name) throws Exception {
        // Each check opens its own store, so it reflects the server after the app's action.
        try (Store store = imap()) {
            return store.getFolder(name).exists();
        }
    }

    /** The folder list as the page asks for it (from the server), and the stored folder order. */
    private JSONObject folders() throws Exception {
        return call("folders", new JSONObject().put("force", true).put("awaitRefresh", true));
    }

    private String paths(JSONObject folders) throws Exception {
        JSONArray list = folders.getJSONArray("folders");
        StringBuilder all = new StringBuilder();
        // Each path is followed by a space, so a check like contains("Projects ") needs the path
        // to end there, not just begin with the name.
        for (int i = 0; i < list.length(); i++) all.append(list.getJSONObject(i).getString("path")).append(' ');
        return all.toString();
    }

    @Test
    public void create() throws Exception {
        JSONObject created = call("folders.create", new JSONObject().put("name", "Projects"));
        assertEquals("Projects", created.getString("path"));
        assertTrue(onServer("Projects"));
        JSONObject list = folders();
        assertTrue(paths(list).contains("Projects "));
        // A created folder is added to the stored folder order.
        assertEquals("[\"Projects\"]", list.getJSONObject("config").getJSONArray("folderOrder").toString());
    }

    @Test
    public void invalidName() throws Exception {
        // A name containing the dot separator is refused, and neither x nor x.y appears on the
        // server.
        String error = refused("folders.create", new JSONObject().put("name", "x.y"));
        assertTrue(error, error.startsWith("フォルダーの作成：フォルダ名は100文字以内で、階層区切り・制御文字・*・%を使わず入力してください"));
        assertFalse(onServer("x") || onServer("x.y"));
    }

    @Test
    public void rename() throws Exception {
        call("folders.create", new JSONObject().put("name", "Old"));
        assertTrue(saveRule("rule-old-00000001", "a@x.example", "Old").getBoolean("ok"));
        HostFixture.deliver("a@x.example", email, "Hello", "Body");
        // the INBOX refresh files the mail into Old by the rule
        call("messages", new JSONObject().put("folder", "INBOX"));
        JSONObject renamed = call("folders.rename", new JSONObject().put("path", "Old").put("name", "New"));
        assertEquals("New", renamed.getString("path"));
        assertFalse(onServer("Old"));
        assertTrue(onServer("New"));
        // The cached message now belongs to New and not to Old.
        assertEquals(1, cached("New", "Hello").length());
        assertEquals(0, cached("Old", "Hello").length());
        // The account follows the rename: its folder order and the rule's destination.
        JSONObject account = account();
        assertEquals("[\"New\"]", account.getJSONArray("folderOrder").toString());
        assertEquals("New", account.getJSONArray("filters").getJSONObject(0).getString("destination"));
    }

    @Test
    public void delete() throws Exception {
        serverFolders("Gone");
        call("folders.delete", new JSONObject().put("path", "Gone"));
        assertFalse(onServer("Gone"));
        assertFalse(paths(folders()).contains("Gone "));
    }

    @Test
    public void moveInside() throws Exception {
        serverFolders("A", "B");
        // Moving inside puts A under B, and the new path joins them with a dot.
        JSONObject moved = call("folders.move", new JSONObject().put("path", "A").put("target", "B").put("position", "inside"));
        assertEquals("B.A", moved.getString("path"));
        assertTrue(onServer("B.A"));
        assertFalse(onServer("A"));
        assertTrue(folders().getJSONObject("config").getJSONArray("folderOrder").toString().contains("\"B.A\""));
    }

    @Test
    public void moveIntoMissingFolder() throws Exception {
        serverFolders("A");
        // A missing target is refused and asks for a refreshed folder list, and A is left in
        // place.
        String error = refused("folders.move", new JSONObject().put("path", "A").put("target", "Nowhere").put("position", "inside"));
        assertTrue(error, error.startsWith("フォルダー一覧を更新してください"));
        assertTrue(onServer("A"));
    }

    @Test
    public void ensureSent() throws Exception {
        // Without a Sent folder the call is refused; once one exists on the server it is returned
        // and added to the folder order.
        assertTrue(refused("folders.ensureSent", new JSONObject()).startsWith("送信済みフォルダーが見つかりません"));
        serverFolders("Sent");
        JSONObject sent = call("folders.ensureSent", new JSONObject());
        assertEquals("Sent", sent.getString("path"));
        assertEquals("[\"Sent\"]", folders().getJSONObject("config").getJSONArray("folderOrder").toString());
    }
}
