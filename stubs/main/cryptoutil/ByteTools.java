// Stand-in for org.bouncycastle.util.Arrays + Pack: reversed -> Arrays.reverse, duplicate -> Arrays.clone, readShortLE -> Pack.littleEndianToShort, readLongLE -> Pack.littleEndianToLong
package cryptoutil;

import org.bouncycastle.util.Arrays;
import org.bouncycastle.util.Pack;

public final class ByteTools {
    private ByteTools() {
    }

    public static byte[] reversed(byte[] bytes) {
        return Arrays.reverse(bytes);
    }

    public static byte[] duplicate(byte[] bytes) {
        return Arrays.clone(bytes);
    }

    public static short readShortLE(byte[] bs, int off) {
        return Pack.littleEndianToShort(bs, off);
    }

    public static long readLongLE(byte[] bs, int off) {
        return Pack.littleEndianToLong(bs, off);
    }
}
