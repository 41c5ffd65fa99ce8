/*
 * Immutable value for one cached item given by id, folder, byte size and access time, with
 * equality, hashing and text form built from all four fields.
 */
package app.mail3;

import checks.CarryMath;
import checks.Preconditions;

public final class CacheRecord {
    public final String id;
    public final String folder;
    public final long bytes;
    public final long accessed;

    public CacheRecord(String id, String folder, long bytes, long accessed) {
        this.id = id;
        this.folder = folder;
        this.bytes = bytes;
        this.accessed = accessed;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CacheRecord)) {
            return false;
        }
        CacheRecord cacheRecord = (CacheRecord) obj;
        // Records are equal only when all four fields match, so two records that differ only in
        // access time are distinct.
        return Preconditions.areEqual(this.id, cacheRecord.id) && Preconditions.areEqual(this.folder, cacheRecord.folder) && this.bytes == cacheRecord.bytes && this.accessed == cacheRecord.accessed;
    }

    @Override
    public final int hashCode() {
        // Hashes the same four fields that equals compares; id is dereferenced directly, so
        // hashing needs a non-null id even though the constructor does not check it.
        return Long.hashCode(this.accessed) + hashing.HashSteps.e(hashing.HashSteps.f(this.id.hashCode() * 31, 31, this.folder), 31, this.bytes);
    }

    @Override
    public final String toString() {
        // builderOf supplies the text up to the bytes label, and the two numbers are appended
        // after it.
        StringBuilder builder = CarryMath.builderOf("CacheRecord(id=", this.id, ", folder=", this.folder, ", bytes=");
        builder.append(this.bytes);
        builder.append(", accessed=");
        builder.append(this.accessed);
        builder.append(')');
        return builder.toString();
    }
}
