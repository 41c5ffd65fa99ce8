/*
 * Notification bookkeeping made of three parts: a map from key to cursor holding a validity and a
 * uid, a set of seen strings, and a list of pending MailItems. copy builds a new history from the
 * current one plus replacement parts, and toJson writes the whole state as one JSON string with
 * cursors, seen and pending sections.
 */
package app.mail3;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import checks.Preconditions;
import collections.CapacityCalculator;
import collections.CollectionUtils;

public final class NotificationHistory {
    public final Map<String, NotificationCursor> cursors;
    public final Set<String> seen;
    public final List<MailItem> pending;

    /**
     * All three parts must be non-null and are stored as passed in, so later changes to those
     * collections show through this history.
     */
    public NotificationHistory(Map cursors, Set seen, List pending) {
        Preconditions.checkNotNullParam(cursors, "cursors");
        Preconditions.checkNotNullParam(seen, "seen");
        Preconditions.checkNotNullParam(pending, "pending");
        this.cursors = cursors;
        this.seen = seen;
        this.pending = pending;
    }

    // Bit 1 of mask keeps the current cursors, bit 4 the current pending list.
    public static NotificationHistory copy(NotificationHistory notificationHistory, Map map, ArrayList arrayList, int mask) {
        List list = arrayList;
        if ((mask & 1) != 0) {
            map = notificationHistory.cursors;
        }
        // seen is always carried over, and only cursors and pending can be replaced. For example,
        // mask 1 with a new list keeps the old cursors and takes the new pending list, while mask
        // 0 needs both arguments to be non-null or the checks below throw.
        Set set = notificationHistory.seen;
        if ((mask & 4) != 0) {
            list = notificationHistory.pending;
        }
        Preconditions.checkNotNullParam(map, "cursors");
        Preconditions.checkNotNullParam(set, "seen");
        Preconditions.checkNotNullParam(list, "pending");
        return new NotificationHistory(map, set, list);
    }

    public final String toJson() {
        try {
            JSONObject json = new JSONObject();
            JSONObject cursorsJson = new JSONObject();
            for (Map.Entry entry : this.cursors.entrySet()) {
                String key = (String) entry.getKey();
                NotificationCursor cursor = (NotificationCursor) entry.getValue();
                // Each cursor becomes an object under its map key, for example INBOX mapped to
                // validity 7 and uid 120.
                cursorsJson.put(key, new JSONObject().put("validity", cursor.validity).put("uid", cursor.uid));
            }
            json.put("cursors", cursorsJson);
            // seen is turned into a list in the set's iteration order and passed through limitTo
            // with 20000 before it becomes a JSON array.
            json.put("seen", new JSONArray((Collection<?>) CollectionUtils.limitTo(20000, CollectionUtils.toList((Iterable) this.seen))));
            List pendingList = this.pending;
            ArrayList pendingJson = new ArrayList(CapacityCalculator.collectionSizeOrDefault(pendingList));
            Iterator it = pendingList.iterator();
            while (it.hasNext()) {
                // Pending messages are stored with their text fields cleared.
                pendingJson.add(new JSONObject(MailUtils.mailToJson(MailItem.copy((MailItem) it.next(), null, null, null, 0L, false, "", false, "", false, null, 0, null, null, false, "", false, null, 0, null, 0L, null, false, null, 0, 0L, null, false, -1099441665, 15))));
            }
            json.put("pending", new JSONArray((Collection<?>) pendingJson));
            String string = json.toString();
            Preconditions.checkNotNullValue(string, "toString(...)");
            return string;
        } catch (Throwable th) {
            // Any throwable raised while building the JSON is rethrown unchanged, without a throws
            // clause.
            throw rethrowUnchecked(th);
        }
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof NotificationHistory)) {
            return false;
        }
        NotificationHistory other = (NotificationHistory) obj;
        // All three parts take part in the comparison, and List equality depends on order, so the
        // same pending items in a different order make two histories unequal.
        return Preconditions.areEqual(this.cursors, other.cursors) && Preconditions.areEqual(this.seen, other.seen) && Preconditions.areEqual(this.pending, other.pending);
    }

    @Override
    public final int hashCode() {
        // For example, part hashes 1, 2 and 3 give (1*31 + 2)*31 + 3 = 1026.
        int result = this.cursors.hashCode() * 31;
        result = (this.seen.hashCode() + result) * 31;
        return this.pending.hashCode() + result;
    }

    @Override
    public final String toString() {
        return "NotificationHistory(cursors=" + this.cursors + ", seen=" + this.seen + ", pending=" + this.pending + ')';
    }

    // Rethrows any throwable without having to declare it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
