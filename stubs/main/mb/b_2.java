// Stand-in for org.bouncycastle.util.BigIntegers: h -> getUnsignedByteLength, c -> asUnsignedByteArray(int, BigInteger)
package mb;

import java.math.BigInteger;

import org.bouncycastle.util.BigIntegers;

public final class b_2 {
    private b_2() {
    }

    public static int h(BigInteger n) {
        return BigIntegers.getUnsignedByteLength(n);
    }

    public static byte[] c(int length, BigInteger n) {
        return BigIntegers.asUnsignedByteArray(length, n);
    }
}
