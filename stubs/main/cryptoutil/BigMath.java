// Stand-in for org.bouncycastle.util.BigIntegers plus the BigInteger steps of BC's GOST3410Signer: randomBits -> createRandomBigInteger; mulMod/addMod -> multiply/add then mod; blindExponent -> k plus a random multiple of q (DSASigner.getRandomizer's 7-bit blinder + 128)
package cryptoutil;

import java.math.BigInteger;
import java.security.SecureRandom;

import org.bouncycastle.util.BigIntegers;

public final class BigMath {
    private BigMath() {
    }

    public static BigInteger randomBits(int bits, SecureRandom random) {
        return BigIntegers.createRandomBigInteger(bits, random);
    }

    public static BigInteger mulMod(BigInteger q, BigInteger a, BigInteger b) {
        return a.multiply(b).mod(q);
    }

    public static BigInteger addMod(BigInteger q, BigInteger a, BigInteger b) {
        return a.add(b).mod(q);
    }

    public static BigInteger blindExponent(BigInteger k, BigInteger q, SecureRandom random) {
        return k.add(BigIntegers.createRandomBigInteger(7, random).add(BigInteger.valueOf(128)).multiply(q));
    }
}
