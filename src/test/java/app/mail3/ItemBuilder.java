/*
 * Collects the MailItem values that tests vary, with defaults such as uid "1:1", folder "INBOX"
 * and loaded true; build passes them into their constructor slots and fills every other slot with
 * a fixed value such as account "acc", an empty string, a flag or an empty list.
 */
package app.mail3;

import java.util.ArrayList;

/** Test helper: builds a MailItem through the full constructor from the fields set here. */
final class ItemBuilder {
    String itemId = "id", uid = "1:1", folder = "INBOX", sender = "", address = "", subject = "", body = "";
    String to = "", cc = "", charsetOverride = "", html = "", htmlCharset = "";
    long timestamp, labelRevision;
    boolean loaded = true, hasHtml;
    int bodyDecodeVersion, dateVersion, label;

    MailItem build() {
        // Each build makes new empty lists, so two items from one builder share no list.
        return new MailItem(itemId, "acc", uid, folder, sender, address, subject, timestamp, false, body, loaded, "", "", "",
                to, cc, false, "", new ArrayList<>(), bodyDecodeVersion, "", charsetOverride, hasHtml, html, false,
                new ArrayList<>(), dateVersion, "", 0L, "", false, htmlCharset, label, labelRevision, "", true);
    }
}
