/*
 * Value type for a folder listing entry: a path, a leaf name, an attribute list and a selectable
 * flag, with equality over all four.
 */
package app.mail3;

import java.util.List;

public final class FolderInfo {
    public final String path;
    public final String leaf;
    public final List attributes;
    public final boolean selectable;

    public FolderInfo(String path, String leaf, List attributes, boolean selectable) {
        // Only attributes is null-checked. path and leaf may be null for construction and equals,
        // but hashCode calls path.hashCode and would then throw.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(attributes, "attributes");
        this.path = path;
        this.leaf = leaf;
        this.attributes = attributes;
        this.selectable = selectable;
    }

    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof FolderInfo)) return false;
        FolderInfo info = (FolderInfo) other;
        return kotlin.jvm.internal.Intrinsics.areEqual(path, info.path) &&
               kotlin.jvm.internal.Intrinsics.areEqual(leaf, info.leaf) &&
               kotlin.jvm.internal.Intrinsics.areEqual(attributes, info.attributes) &&
               selectable == info.selectable;
    }

    public final int hashCode() {
        return (hashing.HashSteps.f(path.hashCode() * 31, 31, leaf) + attributes.hashCode()) * 31 + Boolean.hashCode(selectable);
    }

    public final String toString() {
        // The printed label is RemoteFolderInfo, not the class name, so log output for this type
        // shows that word.
        StringBuilder sb = a5.h_2.p("RemoteFolderInfo(path=", path, ", leaf=", leaf, ", attributes=");
        sb.append(attributes);
        sb.append(", selectable=");
        sb.append(selectable);
        sb.append(")");
        return sb.toString();
    }
}
