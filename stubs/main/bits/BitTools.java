// Stand-in for BC Classic McEliece org.bouncycastle.crypto.kems.cmce.Utils (package-private): bitReverse -> bitrev(a, 13) for the 13-bit field the copy walks (8192 entries); storeLongLE -> Pack.longToLittleEndian
package bits;

import org.bouncycastle.util.Pack;

public final class BitTools {
    private BitTools() {
    }

    public static short bitReverse(short a) {
        short reversed = (short) (Integer.reverse(a & 0xFFFF) >>> 16);
        return (short) (reversed >> 3);
    }

    public static void storeLongLE(int off, long value, byte[] bs) {
        Pack.longToLittleEndian(value, bs, off);
    }
}
