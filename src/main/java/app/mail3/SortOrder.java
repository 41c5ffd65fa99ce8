/*
 * One Comparator whose kind chooses which type is cast and which field is compared. Kinds that
 * swap the arguments, passing right before left, sort in descending order. Kinds 2, 4, 6, 8, 10,
 * 12, 13 and every unlisted kind all order MailItems by timestamp, newest first.
 */
package app.mail3;

import java.io.File;
import java.util.Comparator;

import jakarta.mail.Message;

import org.json.JSONObject;

import c5.Comparisons;
import i5.StringPredicates;

public final class SortOrder implements Comparator {
    public final int kind;

    public SortOrder(int i) {
        this.kind = i;
    }

    @Override
    public final int compare(Object left, Object right) {
        switch (this.kind) {
            case 0:
                // Longest array first. For lengths 10 and 3, the comparison becomes
                // compareValues(3, 10), which is negative, so the 10-byte array sorts ahead.
                return Comparisons.compareValues(((byte[]) right).length, ((byte[]) left).length);
            case 1:
                // Groups items by whether their folder starts with "local:", comparing the two
                // booleans.
                return Comparisons.compareValues(StringPredicates.startsWith(((MailItem) left).folder, "local:", false), StringPredicates.startsWith(((MailItem) right).folder, "local:", false));
            case 2:
                return Comparisons.compareValues(((MailItem) right).timestamp, ((MailItem) left).timestamp);
            case 3:
                // Ascending by start position, so the earliest link in the text comes first.
                return Comparisons.compareValues(((HtmlLink) left).start, ((HtmlLink) right).start);
            case 4:
                return Comparisons.compareValues(((MailItem) right).timestamp, ((MailItem) left).timestamp);
            case 5:
                // Ascending by access time, so the least recently accessed record comes first.
                return Comparisons.compareValues(((CacheRecord) left).accessed, ((CacheRecord) right).accessed);
            case 6:
                return Comparisons.compareValues(((MailItem) right).timestamp, ((MailItem) left).timestamp);
            case 7:
                // Descending by parseByteValue with default 0. A MessagingException is rethrown
                // unchecked out of compare.
                try { return Comparisons.compareValues(MailMessageUtils.parseByteValue((Message) right, 0L), MailMessageUtils.parseByteValue((Message) left, 0L)); } catch (jakarta.mail.MessagingException e) { throw r4.c_2.<RuntimeException>rethrow(e); }
            case 8:
                return Comparisons.compareValues(((MailItem) right).timestamp, ((MailItem) left).timestamp);
            case 9:
                // Largest "used" first. optLong gives 0 for a missing key, so entries without it
                // sort after positive values.
                return Comparisons.compareValues(((JSONObject) right).optLong("used"), ((JSONObject) left).optLong("used"));
            case 10:
                return Comparisons.compareValues(((MailItem) right).timestamp, ((MailItem) left).timestamp);
            case 11:
                // Most recently modified first. File.lastModified returns 0 for a missing file, so
                // missing files sort last.
                return Comparisons.compareValues(((File) right).lastModified(), ((File) left).lastModified());
            case 12:
                return Comparisons.compareValues(((MailItem) right).timestamp, ((MailItem) left).timestamp);
            case 13:
                return Comparisons.compareValues(((MailItem) right).timestamp, ((MailItem) left).timestamp);
            // Covers any kind not listed above with the same newest-first timestamp order.
            default:
                return Comparisons.compareValues(((MailItem) right).timestamp, ((MailItem) left).timestamp);
        }
    }
}
