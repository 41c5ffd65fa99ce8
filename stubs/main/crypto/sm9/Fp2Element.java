// Plain stand-in for SM9 Fp2 arithmetic on int limbs (bcprov 1.86's org.bouncycastle.math.ec.sm9.Fp2 is BigInteger-based and package-private, so it cannot serve this offset API): limbs / words (16 ints, two Nat256 values), ZERO, ONE, the BigInteger constructor; the limb operations are not served
package crypto.sm9;

import java.math.BigInteger;

public final class Fp2Element {
    public static final Fp2Element ZERO = new Fp2Element(BigInteger.ZERO, BigInteger.ZERO);
    public static final Fp2Element ONE = new Fp2Element(BigInteger.ONE, BigInteger.ZERO);

    public final int[] limbs;
    public final int[] words;

    public Fp2Element(int[] limbs) {
        this.limbs = limbs;
        this.words = limbs;
    }

    public Fp2Element(BigInteger a, BigInteger b) {
        this(new int[16]);
        Sm9Field.fromBigInteger(a, limbs, 0);
        Sm9Field.fromBigInteger(b, limbs, 8);
    }

    /**
     * Apart from the constructors and wordsEqual, every method here throws
     * UnsupportedOperationException instead of doing the Fp2 arithmetic its message names.
     */
    public Fp2Element multiply(Fp2Element other) {
        throw new UnsupportedOperationException("SM9 Fp2 multiply, not served");
    }

    public static Fp2Element random() {
        throw new UnsupportedOperationException("SM9 Fp2 random, not served");
    }

    public static boolean wordsEqual(int[] x, int[] y) {
        return java.util.Arrays.equals(x, y);
    }

    public static int zeroMask(int off, int[] x) {
        throw new UnsupportedOperationException("SM9 Fp2 zero test, not served");
    }

    public static void add(int[] x, int xOff, int[] y, int yOff, int[] z, int zOff) {
        throw new UnsupportedOperationException("SM9 Fp2 add, not served");
    }

    public static void addMulU(int[] x, int xOff, int[] y, int yOff, int[] z, int zOff) {
        throw new UnsupportedOperationException("SM9 Fp2 add, not served");
    }

    public static void addTo(int[] x, int xOff, int[] y, int yOff, int[] z, int zOff) {
        throw new UnsupportedOperationException("SM9 Fp2 add, not served");
    }

    public static void combineTo(int[] x, int xOff, int[] y, int yOff, int[] z, int zOff) {
        throw new UnsupportedOperationException("SM9 Fp2 combine, not served");
    }

    public static void subTo(int[] x, int xOff, int[] y, int yOff, int[] z, int zOff) {
        throw new UnsupportedOperationException("SM9 Fp2 subtract, not served");
    }

    public static void subtract(int[] x, int xOff, int[] y, int yOff, int[] z, int zOff) {
        throw new UnsupportedOperationException("SM9 Fp2 subtract, not served");
    }

    public static void sqrTo(int[] x, int xOff, int[] z, int zOff, int[] t, int tOff) {
        throw new UnsupportedOperationException("SM9 Fp2 square, not served");
    }

    public static void sqrWide(int[] x, int xOff, int[] z, int zOff, int[] t, int tOff) {
        throw new UnsupportedOperationException("SM9 Fp2 square, not served");
    }

    public static void squareWide(int[] x, int xOff, int[] z, int zOff, int[] t, int tOff) {
        throw new UnsupportedOperationException("SM9 Fp2 square, not served");
    }

    public static void mulTo(int[] x, int xOff, int[] y, int yOff, int[] z, int zOff, int[] t, int tOff) {
        throw new UnsupportedOperationException("SM9 Fp2 multiply, not served");
    }

    public static void mulWide(int[] x, int xOff, int[] y, int yOff, int[] z, int zOff, int[] t, int tOff) {
        throw new UnsupportedOperationException("SM9 Fp2 multiply, not served");
    }

    public static void mulByFp(int zOff, int xOff, int[] z, int[] fp, int[] x) {
        throw new UnsupportedOperationException("SM9 Fp2 scalar multiply, not served");
    }

    public static void conjugate(int xOff, int zOff, int[] x, int[] z) {
        throw new UnsupportedOperationException("SM9 Fp2 conjugate, not served");
    }

    public static void negate(int xOff, int zOff, int[] x, int[] z) {
        throw new UnsupportedOperationException("SM9 Fp2 negate, not served");
    }

    public static void invert(int off, int[] x, int[] z) {
        throw new UnsupportedOperationException("SM9 Fp2 invert, not served");
    }
}
