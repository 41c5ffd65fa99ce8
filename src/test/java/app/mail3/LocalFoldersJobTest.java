// Jobs: the page's local ("web:") folders: create, rename, move, delete, kept on the device across a restart, and
// refused under the local junk and trash folders.
package app.mail3;

import static org.junit.Assert.*;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/**
 * Each test starts from the fresh app and account that MailJobBase sets up, and call fails the
 * test on any refused request.
 */
public class LocalFoldersJobTest extends MailJobBase {

    /** The local folder paths the page is shown. */
    private String webFolders() throws Exception {
        JSONArray list = call("folders", new JSONObject()).getJSONArray("webFolders");
        StringBuilder all = new StringBuilder();
        // The space after each path lets a contains check tell a whole path such as "web:Notes"
        // from a longer one such as "web:Notes/Old".
        for (int i = 0; i < list.length(); i++) all.append(list.getJSONObject(i).getString("path")).append(' ');
        return all.toString();
    }

    /**
     * The local folders as a new cache over the app's database file reads them, as after a restart. (The bridge's
     * view model holds the application it was made with; Robolectric's new application per test does not reach it.)
     */
    private List<String> afterRestart() {
        // A second database object over the same file reads what was written, not what the running
        // bridge holds in memory.
        MailCacheDatabase reopened = new MailCacheDatabase(controller.get().getViewModel().getApplication());
        try {
            return reopened.localFolderNames();
        } finally {
            // Closed in finally so this extra handle does not stay open while the running app
            // still uses the file.
            reopened.close();
        }
    }

    @Test
    public void createPersists() throws Exception {
        assertEquals("web:Notes", call("webfolders.create", new JSONObject().put("name", "Notes")).getString("path"));
        // A child's path is the parent's path, a slash and the name: "web:Notes" + "/" + "Old"
        // gives "web:Notes/Old".
        assertEquals("web:Notes/Old", call("webfolders.create", new JSONObject().put("name", "Old").put("parent", "web:Notes")).getString("path"));
        assertTrue(webFolders().contains("web:Notes/Old "));
        // The stored names have no "web:" prefix: the page's "web:Notes" is kept as "Notes".
        assertTrue(afterRestart().containsAll(List.of("Notes", "Notes/Old")));
    }

    @Test
    public void renameAndDelete() throws Exception {
        call("webfolders.create", new JSONObject().put("name", "Draft1"));
        call("webfolders.create", new JSONObject().put("name", "Sub").put("parent", "web:Draft1"));
        // Renaming the parent also renames the child it holds: "Draft1/Sub" is stored as
        // "Memo/Sub" afterwards.
        assertEquals("web:Memo", call("webfolders.rename", new JSONObject().put("path", "web:Draft1").put("name", "Memo")).getString("path"));
        List<String> names = afterRestart();
        assertTrue(names.containsAll(List.of("Memo", "Memo/Sub")));
        assertFalse(names.contains("Draft1"));
        // A folder that still has a child is refused, so the child is deleted first and then its
        // parent.
        String error = refused("webfolders.delete", new JSONObject().put("path", "web:Memo"));
        assertTrue(error, error.startsWith("子フォルダーがあるため削除できません"));
        call("webfolders.delete", new JSONObject().put("path", "web:Memo/Sub"));
        call("webfolders.delete", new JSONObject().put("path", "web:Memo"));
        names = afterRestart();
        assertFalse(names.contains("Memo") || names.contains("Memo/Sub"));
        assertFalse(webFolders().contains("web:Memo"));
    }

    @Test
    public void moveInside() throws Exception {
        call("webfolders.create", new JSONObject().put("name", "P"));
        call("webfolders.create", new JSONObject().put("name", "Q"));
        // Position "inside" puts P under Q, so "web:P" becomes "web:Q/P" and the top-level "P" is
        // gone.
        JSONObject moved = call("folders.move", new JSONObject().put("path", "web:P").put("target", "web:Q").put("position", "inside"));
        assertEquals("web:Q/P", moved.getString("path"));
        List<String> names = afterRestart();
        assertTrue(names.contains("Q/P"));
        assertFalse(names.contains("P"));
    }

    @Test
    public void moveToTrashTakesSubfoldersAndTheirRules() throws Exception {
        call("webfolders.create", new JSONObject().put("name", "ゴミ箱"));
        call("webfolders.create", new JSONObject().put("name", "T"));
        call("webfolders.create", new JSONObject().put("name", "S").put("parent", "web:T"));
        // Mail rules name a local folder with the "local:" prefix rather than the page's "web:".
        assertTrue(saveRule("rule-sub-00000001", "a@x.example", "local:T/S").getBoolean("ok"));
        // confirmTrash is passed with this move into the local trash folder; the subfolder S
        // travels with T.
        call("folders.move", new JSONObject().put("path", "web:T").put("target", "web:ゴミ箱").put("position", "inside").put("confirmTrash", true));
        List<String> names = afterRestart();
        assertTrue(names.toString(), names.containsAll(List.of("ゴミ箱/T", "ゴミ箱/T/S")));
        assertFalse(names.contains("T/S"));
        // The rule that pointed at "local:T/S" now points at the subfolder's new path under the
        // trash folder.
        assertEquals("local:ゴミ箱/T/S", account().getJSONArray("filters").getJSONObject(0).getString("destination"));
    }

    @Test
    public void refusedNames() throws Exception {
        // Creating a folder inside the local trash folder is refused.
        String error = refused("webfolders.create", new JSONObject().put("name", "X").put("parent", "web:ゴミ箱"));
        assertTrue(error, error.startsWith("迷惑メール・ゴミ箱の中には作成できません"));
        // A slash in a name is refused by the name check rather than read as a path.
        error = refused("webfolders.create", new JSONObject().put("name", "a/b"));
        assertTrue(error, error.startsWith("フォルダ名は100文字以内で"));
        call("webfolders.create", new JSONObject().put("name", "Twice"));
        // A second folder with the same name at the same level is refused.
        error = refused("webfolders.create", new JSONObject().put("name", "Twice"));
        assertTrue(error, error.startsWith("同じ名前のフォルダーがあります"));
        List<String> names = afterRestart();
        // Refused creations leave nothing in the stored folder list.
        assertFalse(names.contains("ゴミ箱/X") || names.contains("a/b"));
    }
}
