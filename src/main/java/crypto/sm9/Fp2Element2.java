/*
 * Represents an element as 32 int words holding two 16-word Fp2Element halves, x0 in words 0–15
 * and x1 in words 16–31, with the arithmetic built on the static Fp2Element word routines.
 * multiply and square first run a three-product Karatsuba step in a scratch array. recombine then
 * merges the partial products into four 17-word wide limbs, and Sm9Field.reduce shrinks each limb
 * to 8 words of the 32-word result. The int[] constructor shares the array it is given, while the
 * Fp2Element constructor copies both halves.
 */
package crypto.sm9;

import util.ByteArrays;

public final class Fp2Element2 {
    public static final Fp2Element2 ONE = new Fp2Element2(Fp2Element.ZERO, Fp2Element.ZERO);
    public static final Fp2Element2 ALT = new Fp2Element2(Fp2Element.ONE, Fp2Element.ZERO);

    /**
     * Every operation here writes its result to a freshly allocated array, so results never alias
     * their inputs.
     */
    public final int[] words;

    /**
     * Adds two 32-word values half by half, exactly as add does, but on caller-chosen arrays and
     * offsets.
     */
    public static void mulSplit(int[] a, int a_offset, int[] b, int b_offset, int[] out, int o_offset) {
        Fp2Element.add(a, a_offset, b, b_offset, out, o_offset);
        Fp2Element.add(a, a_offset + 16, b, b_offset + 16, out, o_offset + 16);
    }

    // Combines the three Karatsuba partial products into the 68-word wide result.
    public static void recombine(int x0Offset, int x1Offset, int combinedOffset, int resultOffset, int[] resultWords, int[] combinedWords) {
        // Each input is a 34-word block of two 17-word limbs: x0 holds A0·B0 as (a0, a1), x1 holds
        // A1·B1 as (b0, b1) and combined holds (A0+A1)(B0+B1) as (c0, c1). The output limbs are a0
        // − 2·b1, a1 + b0, c0 − a0 − b0 and c1 − a1 − b1, at word offsets 0, 17, 34 and 51.
        long carry0 = 0L;
        long carry2 = 0L;
        long carry3 = 0L;
        int i = 0;
        long carry1 = 0L;
        while (i < 16) {
            long a0v = resultWords[x0Offset + i] & 0xffffffffL;
            long a1v = resultWords[x0Offset + 17 + i] & 0xffffffffL;
            long b0v = resultWords[x1Offset + i] & 0xffffffffL;
            long b1v = resultWords[x1Offset + 17 + i] & 0xffffffffL;
            // Each of the four lanes carries its own signed borrow, and >> is arithmetic, so a
            // negative lane passes on −1. Example: a0v = 5, b1v = 4 and carry0 = 0 give low = −3,
            // stored as 0xFFFFFFFD with carry0 = −1.
            long low = a0v - (b1v << 1) + carry0;
            combinedWords[resultOffset + i] = (int) low;
            long high = a1v + b0v + carry1;
            combinedWords[resultOffset + 17 + i] = (int) high;
            carry1 = high >> 32;
            long cross0 = (resultWords[combinedOffset + i] & 0xffffffffL) - a0v - b0v + carry2;
            combinedWords[resultOffset + 34 + i] = (int) cross0;
            carry2 = cross0 >> 32;
            long cross1 = (resultWords[combinedOffset + 17 + i] & 0xffffffffL) - a1v - b1v + carry3;
            combinedWords[resultOffset + 51 + i] = (int) cross1;
            carry3 = cross1 >> 32;
            i++;
            carry0 = low >> 32;
        }
        // The top words are signed.
        long a0Top = resultWords[x0Offset + 16];
        long a1Top = resultWords[x0Offset + 33];
        long b0Top = resultWords[x1Offset + 16];
        long b1Top = resultWords[x1Offset + 33];
        // No carry leaves word 16 or 33 of a limb, so any overflow past 32 bits is dropped by the
        // int cast.
        combinedWords[resultOffset + 16] = (int) (carry0 + a0Top - (b1Top << 1));
        combinedWords[resultOffset + 33] = (int) (carry1 + a1Top + b0Top);
        combinedWords[resultOffset + 50] = (int) (carry2 + resultWords[combinedOffset + 16] - a0Top - b0Top);
        combinedWords[resultOffset + 67] = (int) (carry3 + resultWords[combinedOffset + 33] - a1Top - b1Top);
    }

    /**
     * Karatsuba over the two halves uses three mulWide calls instead of four. Scratch layout from
     * ab_bXacc_offset: +0 holds A0·B0, +34 holds A1·B1, +68 holds (A0+A1)(B0+B1), +102 holds
     * A0+A1, +118 holds B0+B1, and +134 onward is the mulWide accumulator. out must not overlap
     * words +0 to +133, because recombine reads them while it writes 68 words.
     */
    public static void multiplyLarge(int[] a, int a_offset, int[] b, int b_offset, int[] out, int o_offset, int[] ab_bXacc, int ab_bXacc_offset) {
        int a0_b0Acc_offset = ab_bXacc_offset + 34;
        int abAcc_offset = ab_bXacc_offset + 134;
        Fp2Element.mulWide(a, a_offset, b, b_offset, ab_bXacc, ab_bXacc_offset, ab_bXacc, abAcc_offset);
        Fp2Element.mulWide(a, a_offset + 16, b, b_offset + 16, ab_bXacc, a0_b0Acc_offset, ab_bXacc, abAcc_offset);
        int a_sum_offset = ab_bXacc_offset + 102;
        Fp2Element.add(a, a_offset, a, a_offset + 16, ab_bXacc, a_sum_offset);
        int b_sum_offset = ab_bXacc_offset + 118;
        Fp2Element.add(b, b_offset, b, b_offset + 16, ab_bXacc, b_sum_offset);
        int sAcc_offset = ab_bXacc_offset + 68;
        Fp2Element.mulWide(ab_bXacc, a_sum_offset, ab_bXacc, b_sum_offset, ab_bXacc, sAcc_offset, ab_bXacc, abAcc_offset);
        recombine(ab_bXacc_offset, a0_b0Acc_offset, sAcc_offset, o_offset, ab_bXacc, out);
    }

    /**
     * Uses the same layout as multiplyLarge but with squares: +0 holds A0², +34 holds A1², +68
     * holds (A0+A1)², +102 holds A0+A1, and +118 onward is the accumulator. recombine's cross
     * limbs therefore yield (A0+A1)² − A0² − A1² = 2·A0·A1.
     */
    public static void squareLarge(int[] a, int a_offset, int[] out, int o_offset, int[] aaAcc_bbAcc, int aaAcc_bbAcc_offset) {
        int aa_offset = aaAcc_bbAcc_offset + 102;
        int bbAcc_offset = aaAcc_bbAcc_offset + 118;
        Fp2Element.squareWide(a, a_offset, aaAcc_bbAcc, aaAcc_bbAcc_offset, aaAcc_bbAcc, bbAcc_offset);
        int bb_offset = aaAcc_bbAcc_offset + 34;
        Fp2Element.squareWide(a, a_offset + 16, aaAcc_bbAcc, bb_offset, aaAcc_bbAcc, bbAcc_offset);
        Fp2Element.add(a, a_offset, a, a_offset + 16, aaAcc_bbAcc, aa_offset);
        int ab_xAcc_offset = aaAcc_bbAcc_offset + 68;
        Fp2Element.squareWide(aaAcc_bbAcc, aa_offset, aaAcc_bbAcc, ab_xAcc_offset, aaAcc_bbAcc, bbAcc_offset);
        recombine(aaAcc_bbAcc_offset, bb_offset, ab_xAcc_offset, o_offset, aaAcc_bbAcc, out);
    }

    /**
     * Swaps the halves: the low half becomes ONE's low half with x1 applied through
     * Fp2Element.addMulU, and the high half becomes ONE's high half plus x0.
     */
    public Fp2Element2 twist() {
        int[] out = new int[32];
        int[] oneWords = ONE.words;
        int[] thisWords = this.words;
        Fp2Element.addMulU(oneWords, 0, thisWords, 16, out, 0);
        Fp2Element.add(oneWords, 16, thisWords, 0, out, 16);
        return new Fp2Element2(out);
    }

    public Fp2Element2 multiply(Fp2Element2 other) {
        int[] out = new int[32];
        int[] otherWords = other.words;
        // The 269 words hold the 68-word wide result at 0, followed by the multiplyLarge scratch
        // from word 68, so the two regions do not overlap.
        int[] q = new int[269];
        multiplyLarge(this.words, 0, otherWords, 0, q, 0, q, 68);
        // Reduce each of the four 17-word limbs down to 8 words.
        for (int p = 0; p < 4; p++) {
            int pOffset = p * 17;
            // Limb p at word 17·p becomes words 8·p to 8·p+7. For example, limb 2 (words 34–50)
            // lands in out[16..23], the low 8 words of x1.
            Sm9Field.reduce(pOffset, p * 8, q, out);
        }
        return new Fp2Element2(out);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // The instanceof test also rejects null.
        if (!(other instanceof Fp2Element2)) {
            return false;
        }
        int[] otherWords = ((Fp2Element2) other).words;
        return Fp2Element.wordsEqual(this.words, otherWords);
    }

    public Fp2Element2 square() {
        int[] out = new int[32];
        // The 237 words hold the 68-word result plus the squareLarge scratch from word 68, whose
        // accumulator starts 16 words earlier than the one in multiplyLarge.
        int[] q = new int[237];
        squareLarge(this.words, 0, q, 0, q, 68);
        for (int p = 0; p < 4; p++) {
            int pOffset = p * 17;
            Sm9Field.reduce(pOffset, p * 8, q, out);
        }
        return new Fp2Element2(out);
    }

    public Fp2Element2 add(Fp2Element2 other) {
        int[] out = new int[32];
        int[] thisWords = this.words;
        int[] otherWords = other.words;
        Fp2Element.add(thisWords, 0, otherWords, 0, out, 0);
        Fp2Element.add(thisWords, 16, otherWords, 16, out, 16);
        return new Fp2Element2(out);
    }

    @Override
    public int hashCode() {
        return ByteArrays.hash(this.words);
    }

    public Fp2Element2(Fp2Element x0, Fp2Element x1) {
        this.words = new int[32];
        // Copies both halves, so later changes to x0.words or x1.words do not reach this element.
        System.arraycopy(x0.words, 0, this.words, 0, 16);
        System.arraycopy(x1.words, 0, this.words, 16, 16);
    }

    public Fp2Element2(int[] words) {
        // Keeps the caller's array; multiply, square, add and twist pass freshly allocated arrays
        // here.
        this.words = words;
    }
}
