/*
 * Limits a byte buffer to max bytes. Both write methods check the current size before appending
 * and throw IllegalArgumentException rather than exceed the limit.
 */
package app.mail3;

import java.io.ByteArrayOutputStream;

/**
 * 指定サイズを超えたら例外を投げるカスタム ByteArrayOutputStream
 */
public final class LimitedByteArrayOutputStream extends ByteArrayOutputStream {
    public final int max;

    public LimitedByteArrayOutputStream( final int max) {
        this.max = max;
    }

    @Override
    public final void write( final byte[] b, final int off, final int len) {
        // A block ending exactly at max is accepted. For example, with size 90 and max 100, len 10
        // passes and len 11 throws, and nothing from the block is written.
        if (this.size() + len > max)
            throw new IllegalArgumentException("メールソースが大きすぎます");
        super.write(b, off, len);
    }

    @Override
    public final void write(final int b) {
        // The single-byte path throws once the size reaches max, with a different message than the
        // array path.
        if (this.size() >= max)
                throw new IllegalArgumentException("Failed requirement.");
        else
            super.write(b);
    }
}
