// Stand-in for org.bouncycastle.util.Arrays + org.bouncycastle.util.Pack: copyOfRange, copy -> Arrays.clone(byte[]), hash -> Arrays.hashCode(byte[]), areEqual, littleEndianToInt / readShort -> Pack.littleEndianToInt / littleEndianToShort, toShorts -> little-endian shorts
package bytes;

import org.bouncycastle.util.Arrays;
import org.bouncycastle.util.Pack;

public final class ByteArrays {
    private ByteArrays() {
    }

    public static byte[] copyOfRange(byte[] data, int from, int to) {
        return Arrays.copyOfRange(data, from, to);
    }

    public static byte[] copy(byte[] data) {
        return Arrays.clone(data);
    }

    public static int hash(byte[] data) {
        return Arrays.hashCode(data);
    }

    public static boolean areEqual(byte[] a, byte[] b) {
        return Arrays.areEqual(a, b);
    }

    public static int littleEndianToInt(byte[] bs, int off) {
        return Pack.littleEndianToInt(bs, off);
    }

    public static short readShort(byte[] bs, int off) {
        return Pack.littleEndianToShort(bs, off);
    }

    public static short[] toShorts(byte[] bs, int count) {
        short[] out = new short[count];
        for (int i = 0; i < count; i++) {
            out[i] = Pack.littleEndianToShort(bs, i * 2);
        }
        return out;
    }
}
