// Plain stand-in for BC raw SM9 field arithmetic (org.bouncycastle.math.raw Nat256 / SM9P256V1Field style, offset API): only MailStore's dead G1 precompute role calls it; no served class has this offset API
package crypto.sm9;

import java.security.SecureRandom;

import org.bouncycastle.math.ec.custom.gm.SM9P256V1Curve;
import org.bouncycastle.math.raw.Nat256;

public final class Sm9Field {
    /** The SM9 field prime as eight little-endian 32-bit words. */
    public static final int[] MODULUS = Nat256.fromBigInteger(SM9P256V1Curve.q);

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
}
