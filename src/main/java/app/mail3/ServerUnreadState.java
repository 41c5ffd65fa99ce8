/*
 * Value object holding a folder's set of unread UIDs together with a validity number. Equality and
 * hashing cover all three fields, so two snapshots are equal only when folder, validity and the
 * unread set all match.
 */
package app.mail3;

import java.util.Set;

public final class ServerUnreadState {
    public final String folder;
    public final long validity;
    public final Set unreadUids;

    public ServerUnreadState(String folder, long validity, Set set) {
        this.folder = folder;
        this.validity = validity;
        this.unreadUids = set;
    }

    @Override
    public final String toString() {
        return "ServerUnreadState(folder=" + this.folder + ", validity=" + this.validity + ", unreadUids=" + this.unreadUids + ")";
    }

    @Override
    public final int hashCode() {
        // Folder hash and validity are combined by HashSteps.e with multiplier 31, and the set's
        // hash is then added; a null folder makes hashCode throw.
        return this.unreadUids.hashCode() + hashing.HashSteps.e(this.folder.hashCode() * 31, 31, this.validity);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ServerUnreadState)) {
            return false;
        }
        ServerUnreadState other = (ServerUnreadState) obj;
        // Intrinsics.areEqual accepts null folders and sets here, unlike hashCode.
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.folder, other.folder) || this.validity != other.validity || !kotlin.jvm.internal.Intrinsics.areEqual(this.unreadUids, other.unreadUids)) {
            return false;
        }
        return true;
    }
}
