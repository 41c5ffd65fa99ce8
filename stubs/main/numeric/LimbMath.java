// Plain stand-in for BC raw multi-limb arithmetic (org.bouncycastle.math.raw.Nat style): only MailStore's dead SM9 G1 precompute role calls it
package numeric;

public final class LimbMath {
    private LimbMath() {
    }

    public static void mulAccumulate(int len, int x, int xOff, int zOff, int[] y, int[] z) {
        throw new UnsupportedOperationException("multi-limb multiply-accumulate, not served");
    }
}
