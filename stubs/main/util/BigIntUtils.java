// Stand-in for org.bouncycastle.util.BigIntegers: toUnsignedBytes -> asUnsignedByteArray(int, BigInteger)
package util;

import java.math.BigInteger;

import org.bouncycastle.util.BigIntegers;

public final class BigIntUtils {
    private BigIntUtils() {
    }

    public static byte[] toUnsignedBytes(int length, BigInteger value) {
        return BigIntegers.asUnsignedByteArray(length, value);
    }
}
