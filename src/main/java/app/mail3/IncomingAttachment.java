/*
 * Immutable attachment record of a path, name, MIME type and size with field-wise equality; only
 * path is checked non-null.
 */
package app.mail3;

import lang.CarryMath;
import lang.Preconditions;

public final class IncomingAttachment {
    public final String path;
    public final String name;
    public final String mime;
    public final int size;

    /**
     * The parameter order is path, size, name, mime, which differs from the field order, so
     * positional callers must put size second.
     */
    public IncomingAttachment(String path, int size, String name, String mime) {
        Preconditions.checkParameterNotNull(path, "path");
        this.path = path;
        this.name = name;
        this.mime = mime;
        this.size = size;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof IncomingAttachment)) {
            return false;
        }
        IncomingAttachment that = (IncomingAttachment) other;
        if (!Preconditions.areEqual(this.path, that.path)) {
            return false;
        }
        if (!Preconditions.areEqual(this.name, that.name)) {
            return false;
        }
        if (!Preconditions.areEqual(this.mime, that.mime)) {
            return false;
        }
        return this.size == that.size;
    }

    /**
     * hashCode folds path, name and mime with multiplier 31 and then adds the size's hash,
     * covering the same four fields that equals compares.
     */
    public int hashCode() {
        int h = this.path.hashCode();
        return Integer.hashCode(this.size) + hashing.HashSteps.f(hashing.HashSteps.f(h * 31, 31, this.name), 31, this.mime);
    }

    public String toString() {
        return CarryMath.builderOf("IncomingAttachment(path=", this.path, ", name=", this.name, ", mime=") + this.mime + ", size=" + this.size + ")";
    }
}
