/*
 * Immutable record linking an optional content ID to a required path and an optional MIME type,
 * with equality over all three.
 */
package app.mail3;

import lang.CarryMath;
import lang.Preconditions;

public final class InlineMailImage {

    public final String cid;
    public final String path;
    public final String mime;

    public InlineMailImage(String cid, String path, String mime) {
        Preconditions.checkParameterNotNull(path, "path");
        this.cid = cid;
        this.path = path;
        this.mime = mime;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof InlineMailImage)) {
            return false;
        }
        InlineMailImage that = (InlineMailImage) other;
        if (!Preconditions.areEqual(this.cid, that.cid)) {
            return false;
        }
        if (!Preconditions.areEqual(this.path, that.path)) {
            return false;
        }
        return Preconditions.areEqual(this.mime, that.mime);
    }

    public int hashCode() {
        // A null cid or mime adds 0 to the hash, so records without them still hash consistently;
        // path is folded in between the two.
        int h = this.cid == null ? 0 : this.cid.hashCode();
        return (this.mime == null ? 0 : this.mime.hashCode()) + hashing.HashSteps.f(h * 31, 31, this.path);
    }

    public String toString() {
        return CarryMath.appendToString(CarryMath.builderOf("InlineMailImage(cid=", this.cid, ", path=", this.path, ", mime="), this.mime, ")");
    }
}
