// Plain stand-in for SM9 Fp4 arithmetic on int limbs (bcprov 1.86's org.bouncycastle.math.ec.sm9.Fp4 is BigInteger-based and package-private, so it cannot serve this offset API); the limb operations are not served
package crypto.sm9;

public final class Fp4Element {
    public final int[] limbs = new int[32];

    public Fp4Element(Fp2Element a, Fp2Element b) {
        System.arraycopy(a.limbs, 0, limbs, 0, 16);
        System.arraycopy(b.limbs, 0, limbs, 16, 16);
    }

    public static void addTo(int[] x, int xOff, int[] y, int yOff, int[] z, int zOff) {
        throw new UnsupportedOperationException("SM9 Fp4 add, not served");
    }

    public static void mulWide(int[] x, int xOff, int[] y, int yOff, int[] z, int zOff, int[] t, int tOff) {
        throw new UnsupportedOperationException("SM9 Fp4 multiply, not served");
    }

    public static void sqrWide(int[] x, int xOff, int[] z, int zOff, int[] t, int tOff) {
        throw new UnsupportedOperationException("SM9 Fp4 square, not served");
    }
}
