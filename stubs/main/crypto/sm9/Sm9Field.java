// Plain stand-in for BC raw SM9 field arithmetic (org.bouncycastle.math.raw Nat256 / SM9P256V1Field style, offset API): only MailStore's dead G1 precompute role and the crypto/sm9 pairing copy call it; no served class has this offset API (P -> SM9P256V1Curve.q, fromBigInteger -> Nat256.fromBigInteger of x mod P at an offset)
package crypto.sm9;

import java.math.BigInteger;
import java.security.SecureRandom;

import org.bouncycastle.math.ec.custom.gm.SM9P256V1Curve;
import org.bouncycastle.math.raw.Nat256;

public final class Sm9Field {
    /** The SM9 field prime as eight little-endian 32-bit words. */
    public static final int[] MODULUS = Nat256.fromBigInteger(SM9P256V1Curve.q);
    public static final BigInteger P = SM9P256V1Curve.q;

    private Sm9Field() {
    }

    public static void decode(int bsOff, int zOff, byte[] bs, int[] z) {
        throw new UnsupportedOperationException("SM9 field decode, not served");
    }

    public static void randomScalar(SecureRandom random, int[] z, int zOff) {
        throw new UnsupportedOperationException("SM9 random scalar, not served");
    }

    public static void multiply(int[] x, int xOff, int[] y, int yOff, int[] z, int zOff) {
        throw new UnsupportedOperationException("SM9 field multiply, not served");
    }

    public static void invert(int len, int off, int[] x, int[] z) {
        throw new UnsupportedOperationException("SM9 field invert, not served");
    }

    public static void fromBigInteger(BigInteger x, int[] z, int zOff) {
        System.arraycopy(Nat256.fromBigInteger(x.mod(P)), 0, z, zOff, 8);
    }

    public static void combine2(int[] x, int aOff, long ca, int bOff, long cb, int[] z, int zOff) {
        throw new UnsupportedOperationException("SM9 field combine, not served");
    }

    public static void combine3(int[] x, int aOff, long ca, int bOff, long cb, int cOff, long cc, int[] z, int zOff) {
        throw new UnsupportedOperationException("SM9 field combine, not served");
    }

    public static void combine4(int[] x, int aOff, long ca, int bOff, long cb, int cOff, long cc, int dOff, long cd, int[] z, int zOff) {
        throw new UnsupportedOperationException("SM9 field combine, not served");
    }

    public static void scale(int[] x, int xOff, long c, int[] z, int zOff) {
        throw new UnsupportedOperationException("SM9 field scale, not served");
    }

    public static void reduce(int xOff, int zOff, int[] xx, int[] z) {
        throw new UnsupportedOperationException("SM9 field reduce, not served");
    }

    public static void widen(int xOff, int zOff, int[] x, int[] zz) {
        throw new UnsupportedOperationException("SM9 field widen, not served");
    }

    public static void toBytes(int xOff, int bsOff, byte[] bs, int[] x) {
        throw new UnsupportedOperationException("SM9 field encode, not served");
    }
}
