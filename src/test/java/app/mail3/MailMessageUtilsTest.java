/*
 * Checks the date helpers: copyWithDates takes the date fields from a second item, parseByteValue
 * picks the sent date, then the received date, then the given fallback, and fetchByUid refreshes
 * the dates of at most 30 items of one folder from a test folder keyed by UID.
 */
package app.mail3;

import static app.mail3.MailMessageUtils.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import jakarta.mail.Session;
import jakarta.mail.internet.MimeMessage;
import java.util.Collections;
import java.util.Date;
import org.junit.Test;

public class MailMessageUtilsTest {
    private static MailItem item(String uid, String folder, long timestamp, int dateVersion) {
        ItemBuilder b = new ItemBuilder();
        // itemId and body follow the uid, so items with different uids never compare equal.
        b.itemId = b.body = "id-" + uid;
        b.uid = uid;
        b.folder = folder;
        b.timestamp = timestamp;
        b.dateVersion = dateVersion;
        return b.build();
    }

    private static MimeMessage sentAt(long time) throws Exception {
        MimeMessage m = new MimeMessage((Session) null);
        // A time of 0 leaves the message with no sent date.
        if (time > 0) m.setSentDate(new Date(time));
        return m;
    }

    @Test
    public void datesComeFromSentThenReceivedThenFallback() throws Exception {
        // The first item keeps its uid and folder but takes timestamp 500 and dateVersion 2 from
        // the second.
        assertEquals(item("1:1", "INBOX", 500, 2), copyWithDates(item("1:1", "INBOX", 1, 0), item("9:9", "Sent", 500, 2)));
        assertEquals(1000, parseByteValue(sentAt(1000), 42));
        // No sent date and no received date on a bare message, so the fallback 42 is returned.
        assertEquals(42, parseByteValue(sentAt(0), 42));
        assertEquals(2000, parseByteValue(new MimeMessage((Session) null) {
            @Override
            public Date getReceivedDate() {
                return new Date(2000);
            }
        }, 42));
    }

    @Test
    public void fetchByUidRefreshesMatchingItemsOnly() throws Exception {
        // 31 items are refused before the folder is used, which is why a null folder suffices.
        assertEquals("日時情報は30件ずつ取得してください", assertThrows(IllegalArgumentException.class,
                () -> fetchByUid(null, Collections.nCopies(31, item("1:1", "INBOX", 0, 0)))).getMessage());
        TestFolder folder = new TestFolder("INBOX");
        assertEquals("日時の取得対象フォルダーが一致しません", assertThrows(IllegalArgumentException.class,
                () -> fetchByUid(folder, asList(item("77:1", "INBOX", 0, 0), item("77:2", "Sent", 0, 0)))).getMessage());
        // Items whose uid starts with this validity, 77, are looked up by the number after the
        // colon.
        folder.validity = 77;
        folder.byUid.put(10L, sentAt(5000));
        // UID 11 has no sent date, so its item keeps timestamp 2 yet still gets dateVersion 1.
        folder.byUid.put(11L, sentAt(0));
        folder.byUid.put(12L, sentAt(6000));
        // 76:12 has another UID validity, 77:13 is gone from the server and 77:x has no UID.
        assertEquals(asList(item("77:10", "INBOX", 5000, 1), item("77:11", "INBOX", 2, 1)), fetchByUid(folder, asList(
                item("77:10", "INBOX", 1, 0), item("77:11", "INBOX", 2, 0), item("76:12", "INBOX", 3, 0), item("77:13", "INBOX", 4, 0),
                item("77:x", "INBOX", 5, 0))));
    }
}
