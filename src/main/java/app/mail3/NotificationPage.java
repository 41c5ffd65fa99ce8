/*
 * Immutable result of one notification fetch, made of a cursor, a message list and two flags, more
 * and baseline; equality, hashing and text form use all four.
 */
package app.mail3;

import java.util.List;

import checks.Preconditions;
import hashing.HashHelpers;

public final class NotificationPage {
    public final NotificationCursor cursor;
    public final List<MailItem> messages;
    public final boolean more;
    public final boolean baseline;

    public NotificationPage(NotificationCursor cursor, List list, boolean more, boolean baseline) {
        this.cursor = cursor;
        this.messages = list;
        this.more = more;
        this.baseline = baseline;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof NotificationPage)) {
            return false;
        }
        NotificationPage notificationPage = (NotificationPage) obj;
        return Preconditions.areEqual(this.cursor, notificationPage.cursor) && Preconditions.areEqual(this.messages, notificationPage.messages) && this.more == notificationPage.more && this.baseline == notificationPage.baseline;
    }

    @Override
    public final int hashCode() {
        // cursor and messages are dereferenced directly, so both must be non-null for hashing;
        // baseline contributes Boolean.hashCode, which is 1231 for true and 1237 for false.
        return Boolean.hashCode(this.baseline) + HashHelpers.combine((this.messages.hashCode() + (this.cursor.hashCode() * 31)) * 31, 31, this.more);
    }

    @Override
    public final String toString() {
        return "NotificationPage(cursor=" + this.cursor + ", messages=" + this.messages + ", more=" + this.more + ", baseline=" + this.baseline + ')';
    }
}
