// Stand-in for org.bouncycastle.math.raw.Nat: fromBigInteger(bits, x) -> Nat.fromBigInteger(int, BigInteger)
package bigint;

import java.math.BigInteger;

import org.bouncycastle.math.raw.Nat;

public final class WordConverter {
    private WordConverter() {
    }

    public static int[] fromBigInteger(int bits, BigInteger x) {
        return Nat.fromBigInteger(bits, x);
    }
}
