/*
 * Collects an upload's bytes in memory along with its name, type, declared size and creation time
 * in milliseconds. The buffer starts empty and callers fill it through data; size comes from the
 * constructor and is not derived from the buffer.
 */
package app.mail3;

import java.io.ByteArrayOutputStream;

public final class UploadData {
    public final long at;
    public final ByteArrayOutputStream data;
    public final String name;
    public final int size;
    public final String type;

    public UploadData(String name, String type, int size) {
        long jCurrentTimeMillis = System.currentTimeMillis();
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        this.name = name;
        this.type = type;
        this.size = size;
        this.at = jCurrentTimeMillis;
        this.data = byteArrayOutputStream;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof UploadData)) {
            return false;
        }
        UploadData uploadData = (UploadData) other;
        // data compares by identity, since ByteArrayOutputStream does not override equals, and
        // each constructor call makes a new buffer, so two separately built uploads are never
        // equal even with the same name, type, size and time.
        return kotlin.jvm.internal.Intrinsics.areEqual(this.name, uploadData.name) && kotlin.jvm.internal.Intrinsics.areEqual(this.type, uploadData.type) && this.size == uploadData.size && this.at == uploadData.at && kotlin.jvm.internal.Intrinsics.areEqual(this.data, uploadData.data);
    }

    @Override
    public final int hashCode() {
        return this.data.hashCode() + hashing.HashSteps.e(l1.b_2.b(this.size, hashing.HashSteps.f(this.name.hashCode() * 31, 31, this.type), 31), 31, this.at);
    }

    @Override
    public final String toString() {
        StringBuilder sb = a5.h_2.p("Upload(name=", this.name, ", type=", this.type, ", size=");
        sb.append(this.size);
        sb.append(", at=");
        sb.append(this.at);
        sb.append(", data=");
        // ByteArrayOutputStream.toString decodes the buffered bytes with the platform charset, so
        // the whole upload content appears in the text.
        sb.append(this.data);
        sb.append(")");
        return sb.toString();
    }
}
