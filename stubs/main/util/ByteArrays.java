// Stand-in for org.bouncycastle.util.Arrays + org.bouncycastle.util.Pack: copyOfRange, copyOf -> Arrays.clone(int[]), concatenate, hash -> Arrays.hashCode(int[]), bigEndianToInt / toLong -> Pack.bigEndianToInt / bigEndianToLong, wipe -> Arrays.clear
package util;

import org.bouncycastle.util.Arrays;
import org.bouncycastle.util.Pack;

public final class ByteArrays {
    private ByteArrays() {
    }

    public static byte[] copyOfRange(byte[] data, int from, int to) {
        return Arrays.copyOfRange(data, from, to);
    }

    public static int[] copyOf(int[] data) {
        return Arrays.clone(data);
    }

    public static byte[] concatenate(byte[] a, byte[] b) {
        return Arrays.concatenate(a, b);
    }

    public static int hash(int[] data) {
        return Arrays.hashCode(data);
    }

    public static int bigEndianToInt(byte[] bs, int off) {
        return Pack.bigEndianToInt(bs, off);
    }

    public static long toLong(byte[] bs, int off) {
        return Pack.bigEndianToLong(bs, off);
    }

    public static void wipe(int[] data) {
        Arrays.clear(data);
    }
}
