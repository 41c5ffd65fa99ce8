// Stand-in for org.bouncycastle.util.Pack + Arrays + Bytes (R8-merged statics): H -> Pack.intToBigEndian(int, byte[], int), I -> Pack.intToBigEndian(int), e -> Pack.bigEndianToInt, f -> Pack.bigEndianToLong, V -> Pack.longToBigEndian_Low, r -> Arrays.concatenate(byte[][]), i0 -> Bytes.xorTo
package mb;

import org.bouncycastle.util.Arrays;
import org.bouncycastle.util.Bytes;
import org.bouncycastle.util.Pack;

public final class e_2 {
    private e_2() {
    }

    public static void H(byte[] bs, int value, int off) {
        Pack.intToBigEndian(value, bs, off);
    }

    public static byte[] I(int value) {
        return Pack.intToBigEndian(value);
    }

    public static int e(byte[] bs, int off) {
        return Pack.bigEndianToInt(bs, off);
    }

    public static long f(byte[] bs, int off) {
        return Pack.bigEndianToLong(bs, off);
    }

    public static void V(long value, byte[] bs, int off, int len) {
        Pack.longToBigEndian_Low(value, bs, off, len);
    }

    public static byte[] r(byte[][] arrays) {
        return Arrays.concatenate(arrays);
    }

    public static void i0(byte[] x, int len, byte[] z) {
        Bytes.xorTo(len, x, z);
    }
}
