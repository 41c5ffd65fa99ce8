/*
 * Value holder pairing an unread count with a map, compared and hashed on both fields.
 */
package app.mail3;

import java.util.Map;

public final class FolderUnread {
    public final int count;
    public final Map known;

    public FolderUnread(int i, Map map) {
        this.count = i;
        this.known = map;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FolderUnread)) {
            return false;
        }
        FolderUnread folderUnread = (FolderUnread) obj;
        return this.count == folderUnread.count && kotlin.jvm.internal.Intrinsics.areEqual(this.known, folderUnread.known);
    }

    @Override
    public final int hashCode() {
        // The count is weighted by 31 before the map hash is added; for count 2 and an empty map
        // the result is 0 + 2 * 31 = 62.
        return this.known.hashCode() + ((Integer.hashCode(this.count) * 31) + 0);
    }

    @Override
    public final String toString() {
        return "FolderUnread(count=" + this.count + ", known=" + this.known + ")";
    }
}
