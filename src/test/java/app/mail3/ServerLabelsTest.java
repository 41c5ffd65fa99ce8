/*
 * Tests ServerLabels' static helpers: reading label ids from IMAP keyword flags, setting a single
 * label on a message in a TestFolder, and merging MailItem versions by label revision. item builds
 * each MailItem through ItemBuilder with only id, label, revision and body set.
 */
package app.mail3;

import static app.mail3.ServerLabels.*;
import static java.util.Arrays.asList;
import static java.util.Collections.singleton;
import static org.junit.Assert.*;

import jakarta.mail.Flags;
import jakarta.mail.Session;
import jakarta.mail.internet.MimeMessage;
import java.util.HashSet;
import java.util.Map;
import org.junit.Test;

public class ServerLabelsTest {
    private static Flags flags(String... names) {
        Flags f = new Flags();
        // Adds each name as a user keyword flag.
        for (String n : names) f.add(n);
        return f;
    }

    private static MailItem item(String id, int label, long revision, String body) {
        ItemBuilder b = new ItemBuilder();
        b.itemId = id;
        b.label = label;
        b.labelRevision = revision;
        b.body = body;
        return b.build();
    }

    @Test
    public void labelIdsComeFromKnownFlagsOnly() {
        // Only label flags with valid ids count: 9 and Other are ignored, giving ids {2, 4} and a
        // maximum of 4. With no valid label flag the maximum is 0. Id 0 is accepted by
        // isValidLabel but has no flag name, so labelFlagName throws.
        Flags f = flags("EllaTroLabel2", "EllaTroLabel4", "EllaTroLabel9", "Other");
        assertEquals(new HashSet<>(asList(2, 4)), labelIdsOf(f));
        assertEquals(4, maxLabelId(f));
        assertEquals(0, maxLabelId(flags("EllaTroLabel9")));
        assertTrue(isValidLabel(0) && isValidLabel(5) && !isValidLabel(6) && !isValidLabel(-1));
        assertEquals("EllaTroLabel3", labelFlagName(3));
        assertThrows(IllegalStateException.class, () -> labelFlagName(0));
    }

    @Test
    public void applyLabelLeavesOneVerifiedLabel() throws Exception {
        // folder allows any user keyword because it lists USER; limited starts with no permanent
        // flags.
        TestFolder folder = new TestFolder("INBOX"), limited = new TestFolder("INBOX");
        folder.permanentFlags.add(Flags.Flag.USER);
        MimeMessage message = new MimeMessage((Session) null);
        message.setFlags(flags("EllaTroLabel1", "EllaTroLabel3", "Other"), true);
        // Setting label 2 removes labels 1 and 3 and leaves the unrelated Other flag alone.
        applyLabel(folder, message, 2);
        assertEquals(singleton(2), labelIdsOf(message.getFlags()));
        assertTrue(message.getFlags().contains("Other"));
        // Label 0 clears every label, even in limited.
        applyLabel(limited, message, 0);
        assertTrue(labelIdsOf(message.getFlags()).isEmpty());
        // Id 6 is rejected before the folder is used, so a null folder is enough here.
        assertEquals("ラベルを確認してください", assertThrows(IllegalArgumentException.class, () -> applyLabel(null, message, 6)).getMessage());
        // limited neither lists USER nor the label's flag, so it is refused; after EllaTroLabel2
        // is listed, the same call succeeds.
        assertEquals("このサーバーフォルダーは共有ラベルの保存に対応していません",
                assertThrows(IllegalArgumentException.class, () -> applyLabel(limited, message, 2)).getMessage());
        limited.permanentFlags.add("EllaTroLabel2");
        applyLabel(limited, message, 2);
        // This message ignores setFlags, so the label check after writing fails and applyLabel
        // throws IllegalStateException.
        MimeMessage dropping = new MimeMessage((Session) null) {
            @Override
            public synchronized void setFlags(Flags flag, boolean set) {
            }
        };
        assertEquals("共有ラベルの保存を確認できませんでした。再読み込みしてください",
                assertThrows(IllegalStateException.class, () -> applyLabel(folder, dropping, 1)).getMessage());
    }

    @Test
    public void olderLabelRevisionsNeverWin() {
        MailItem current = item("a", 3, 7, "old"), same = item("a", 1, 7, "new");
        // The incoming revision 5 is older than 7: the result keeps label 3 and revision 7 but
        // takes the new body.
        assertEquals(item("a", 3, 7, "new"), mergeVersion(current, item("a", 1, 5, "new")));
        // With equal revisions, the incoming object itself is returned.
        assertSame(same, mergeVersion(current, same));
        // withVersions replaces each revision with the map's value: a becomes revision 9, and b,
        // which is missing from the map, becomes 0; labels stay as given.
        assertEquals(asList(item("a", 2, 9, ""), item("b", 4, 0, "")),
                withVersions(Map.of("a", 9L), asList(item("a", 2, 1, ""), item("b", 4, 4, ""))));
    }
}
