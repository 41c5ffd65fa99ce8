/*
 * Holds a position in a local search as a timestamp plus an id, as a value object. Equality and
 * hashing compare both fields.
 */
package app.mail3;

import kotlin.jvm.internal.Intrinsics;

/** ローカル検索のカーソル（時刻スタンプと ID）。 */
public final class LocalSearchCursor {
    public final long stamp;
    public final String id;

    /**
     * Arguments come as id then stamp, the reverse of the order of the fields and of toString.
     */
    public LocalSearchCursor(String id, long stamp) {
        Intrinsics.checkNotNullParameter(id, "id");
        this.stamp = stamp;
        this.id = id;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof LocalSearchCursor)) {
            return false;
        }
        LocalSearchCursor other = (LocalSearchCursor) o;
        if (stamp != other.stamp) {
            return false;
        }
        if (!Intrinsics.areEqual(id, other.id)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // For example, stamp 1 gives Long.hashCode(1) = 1, so the result is 31 + id.hashCode().
        int i = Long.hashCode(stamp) * 31;
        return id.hashCode() + i;
    }

    @Override
    public final String toString() {
        return "LocalSearchCursor(stamp=" + stamp + ", id=" + id + ")";
    }
}
