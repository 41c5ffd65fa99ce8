/*
 * Immutable cached mail row: message id, account, folder, a long stamp, an unread flag and a data
 * string. The constructor rejects a null id or data but accepts null account and folder, and
 * equals, hashCode and toString use all six fields.
 */
package app.mail3;

import checks.CarryMath;
import checks.Preconditions;

public final class CachedMailRow {
    public final String id;
    public final String account;
    public final String folder;
    public final long stamp;
    public final boolean unread;
    public final String data;

    public CachedMailRow(String id, String account, String folder, long stamp, boolean unread, String data) {
        // Only id and data are checked, and hashCode dereferences both of them directly.
        Preconditions.checkNotNullParam(id, "id");
        Preconditions.checkNotNullParam(data, "data");
        this.id = id;
        this.account = account;
        this.folder = folder;
        this.stamp = stamp;
        this.unread = unread;
        this.data = data;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CachedMailRow)) {
            return false;
        }
        CachedMailRow cachedMailRow = (CachedMailRow) obj;
        // Rows match only when every field matches, unread included, so the same message before
        // and after being read gives two unequal rows.
        return Preconditions.areEqual(this.id, cachedMailRow.id) && Preconditions.areEqual(this.account, cachedMailRow.account) && Preconditions.areEqual(this.folder, cachedMailRow.folder) && this.stamp == cachedMailRow.stamp && this.unread == cachedMailRow.unread && Preconditions.areEqual(this.data, cachedMailRow.data);
    }

    @Override
    public final int hashCode() {
        // The first five fields are folded in order with factor 31, and data's hash is added last.
        return this.data.hashCode() + HashHelpersAccess.combine(hashing.HashSteps.e(hashing.HashSteps.f(hashing.HashSteps.f(this.id.hashCode() * 31, 31, this.account), 31, this.folder), 31, this.stamp), 31, this.unread);
    }

    @Override
    public final String toString() {
        StringBuilder builder = CarryMath.builderOf("CachedMailRow(id=", this.id, ", account=", this.account, ", folder=");
        builder.append(this.folder);
        builder.append(", stamp=");
        builder.append(this.stamp);
        builder.append(", unread=");
        builder.append(this.unread);
        builder.append(", data=");
        builder.append(this.data);
        builder.append(')');
        return builder.toString();
    }

    /**
     * Hands the boolean fold to hashing.HashHelpers.combine so that hashCode can fold unread with
     * the same step it uses for the other fields.
     */
    private static final class HashHelpersAccess {
        static int combine(int hash, int multiplier, boolean value) {
            return hashing.HashHelpers.combine(hash, multiplier, value);
        }
    }
}
