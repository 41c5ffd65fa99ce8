/*
 * Checks MailItem's short constructor and its copy helper: the short form fills the fields it
 * lacks with defaults, and copy's two bit masks choose, field by field, whether the original value
 * is kept or the new argument is taken.
 */
package app.mail3;

import static java.util.Collections.emptyList;
import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.List;
import org.junit.Test;

public class MailItemTest {
    /**
     * One null entry makes a non-empty list that equals only itself, so a test can tell kept
     * attachments from a new empty list.
     */
    private static final List<IncomingAttachment> FILES = Arrays.asList((IncomingAttachment) null);

    // Every field away from its default, apart from htmlCharset.
    private static MailItem item(String htmlCharset) {
        return new MailItem("id", "acc", "7:1", "INBOX", "Sender", "s@x", "Subj", 5L, true, "body", true, "<m>", "<r>", "src", "to",
                "cc", true, "bcc", FILES, 2, "UTF-8", "EUC-JP", true, "<p>", true, Arrays.asList((InlineMailImage) null), 3, "Trash",
                6L, "Remote", true, htmlCharset, 4, 8L, "reply", true);
    }

    private static MailItem copy(MailItem m, String s, int mask, int mask2) {
        // Every string argument is the same s and every other argument a fixed value, so each
        // field that copy takes from its arguments shows "new" or one of these numbers.
        return MailItem.copy(m, s, s, s, 50L, false, s, false, s, false, emptyList(), 9, s, s, false, s, false, emptyList(), 9, s, 60L, s,
                false, s, 1, 70L, s, false, mask, mask2);
    }

    @Test
    public void defaultingConstructorBits() {
        assertEquals(new MailItem("id", "acc", "7:1", "INBOX", "S", "s@x", "Subj", 5L, false, "body", true, "<m>", "<r>", "", "to", "cc",
                true, "bcc", FILES, 0, "", "", true, "", false, emptyList(), 1, "", 0L, "", false, "", 4, 0L, "reply", true),
                new MailItem("id", "acc", "7:1", "INBOX", "S", "s@x", "Subj", 5L, false, "body", "<m>", "<r>", "to", "cc", true, "bcc",
                        FILES, true, 4, "reply", 0, 0));
        // With the listed bits in the first mask and 15 in the second, the null arguments come out
        // empty and other passed values are replaced too: label 0 instead of 4, loaded false, the
        // last flag false.
        assertEquals(new MailItem("id", "acc", "7:1", "INBOX", "S", "s@x", "Subj", 5L, true, "", false, "", "", "", "", "", false, "",
                emptyList(), 0, "", "", false, "", false, emptyList(), 1, "", 0L, "", false, "", 0, 0L, "", false),
                new MailItem("id", "acc", "7:1", "INBOX", "S", "s@x", "Subj", 5L, false, null, null, null, null, null, true, null, null,
                        true, 4, null, 256 | 512 | 1024 | 2048 | 4096 | 16384 | 32768 | 65536 | 131072 | 262144 | 4194304, 15));
    }

    @Test
    public void copyMaskBitsKeepFields() {
        MailItem m = item("ISO-2022-JP");
        // Mask -1 has every bit set, so with 15 every field is kept and the copy equals m.
        assertEquals(m, copy(m, "new", -1, 15));
        // Integer.MAX_VALUE clears only the sign bit, and the one field that takes "new" is
        // htmlCharset.
        assertEquals(item("new"), copy(m, "new", Integer.MAX_VALUE, 15));
        // Even with both masks 0, account, sender, address, subject, "<m>", "<r>", to, cc and bcc
        // still come from m.
        assertEquals(new MailItem("new", "acc", "new", "new", "Sender", "s@x", "Subj", 50L, false, "new", false, "<m>", "<r>", "new",
                "to", "cc", false, "bcc", emptyList(), 9, "new", "new", false, "new", false, emptyList(), 9, "new", 60L, "new", false,
                "new", 1, 70L, "new", false), copy(m, "new", 0, 0));
        // A null argument fails when its field is taken, but with every bit kept it is never used.
        assertThrows(NullPointerException.class, () -> copy(m, null, 0, 0));
        assertEquals("id", copy(m, null, -1, 15).itemId);
    }
}
