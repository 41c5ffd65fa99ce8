// Plain stand-in for SM9 Fp12 arithmetic on int limbs (bcprov 1.86's org.bouncycastle.math.ec.sm9.Fp12 is BigInteger-based and package-private, so it cannot serve this offset API): limbs (96 ints), ONE; the limb operations are not served
package crypto.sm9;

public final class Fp12Element {
    public static final Fp12Element ONE = new Fp12Element(one());

    public final int[] limbs;

    public Fp12Element(int[] limbs) {
        this.limbs = limbs;
    }

    public Fp12Element(Fp4Element a, Fp4Element b, Fp4Element c) {
        this.limbs = new int[96];
        System.arraycopy(a.limbs, 0, limbs, 0, 32);
        System.arraycopy(b.limbs, 0, limbs, 32, 32);
        System.arraycopy(c.limbs, 0, limbs, 64, 32);
    }

    private static int[] one() {
        int[] limbs = new int[96];
        System.arraycopy(Fp2Element.ONE.limbs, 0, limbs, 0, 16);
        return limbs;
    }

    /**
     * Every arithmetic and table-select method from here on throws UnsupportedOperationException
     * instead of computing the Fp12 result a real field implementation returns.
     */
    public Fp12Element multiply(Fp12Element other, int[] work) {
        throw new UnsupportedOperationException("SM9 Fp12 multiply, not served");
    }

    public Fp12Element square(int[] work) {
        throw new UnsupportedOperationException("SM9 Fp12 square, not served");
    }

    public Fp12Element invert() {
        throw new UnsupportedOperationException("SM9 Fp12 invert, not served");
    }

    public static void multiplyInto(int xOff, int yOff, int[] x, int[] y, int[] z, int[] work) {
        throw new UnsupportedOperationException("SM9 Fp12 multiply, not served");
    }

    public static void squareInto(int[] x, int[] unused, int[] z, int[] work) {
        throw new UnsupportedOperationException("SM9 Fp12 square, not served");
    }

    public static void select(int count, int index, byte mask, int[] table, int[] out) {
        throw new UnsupportedOperationException("SM9 Fp12 table select, not served");
    }
}
