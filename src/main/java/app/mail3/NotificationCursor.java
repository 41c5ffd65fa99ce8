/*
 * Value pair of a mailbox UIDVALIDITY and a UID that marks the inbox notification position. Two
 * cursors are equal only when both numbers match, and the hash and string form use the same two
 * fields.
 */
package app.mail3;

/**
 * 受信トレイ通知カーソル: UIDVALIDITY と UID。
 */
public final class NotificationCursor {

    public final long validity;
    public final long uid;

    public NotificationCursor(long validity, long uid) {
        this.validity = validity;
        this.uid = uid;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof NotificationCursor)) {
            return false;
        }
        NotificationCursor notificationCursor = (NotificationCursor) o;
        if (this.validity != notificationCursor.validity) {
            return false;
        }
        return this.uid == notificationCursor.uid;
    }

    @Override
    public final int hashCode() {
        // Computed as the validity hash times 31 plus the uid hash. For example, validity 1 and
        // uid 2 give 31 + 2 = 33.
        return Long.hashCode(this.uid) + Long.hashCode(this.validity) * 31;
    }

    @Override
    public final String toString() {
        return "NotificationCursor(validity=" + this.validity + ", uid=" + this.uid + ")";
    }
}
