/*
 * Holds SM9 curve constants and static helpers for G1 scalar work: the ate loop count 6t+2, the G1
 * and G2 generators, word forms of the group order, and a pairing engine whose GLV endomorphism
 * split is derived from t. randomWords blinds a scalar by adding a random multiple of the order,
 * and getBit reads 5-bit comb indices from such a word array. validateInputs checks a base point
 * and scalar, and the encode/decode methods convert G1 points to and from the 64-byte x‖y form or
 * the 1- and 65-byte SEC1 forms.
 */
package crypto.sm9;

import arith.CarryMath;
import bigint.WordConverter;
import curve.Sm9CurveParams;
import ec.G1Point;
import ec.PairingEngine;
import endomorphism.GlvMapping;
import endomorphism.ScalarSplit;
import glv.EndomorphismConfig;
import util.BigIntUtils;
import util.ByteArrays;

import java.math.BigInteger;
import java.util.Arrays;

import org.bouncycastle.crypto.CryptoServicesRegistrar;

public abstract class Sm9Curve {
    public static final BigInteger PARAM_T = new BigInteger("600000000058F98A", 16);
    public static final BigInteger ATE_LOOP_COUNT = PARAM_T.multiply(BigInteger.valueOf(6)).add(BigInteger.valueOf(2));
    public static final Sm9CurveParams CURVE = new Sm9CurveParams();
    public static final BigInteger ORDER = CURVE.order;
    public static final G1Point G1_GENERATOR = CURVE.createPoint(new BigInteger("93DE051D62BF718FF5ED0704487D01D6E1E4086909DC3280E8C4E4817C66DDDD", 16), new BigInteger("21FE8DDA4F21E607631065125C395BBC1C1C00CBFA6024350C464CD70A3EA616", 16));
    public static final G2Point G2_GENERATOR = new G2Point(new Fp2Element(new BigInteger("3722755292130B08D2AAB97FD34EC120EE265948D19C17ABF9B7213BAF82D65B", 16), new BigInteger("85AEF3D078640C98597B6027B441A01FF1DD2C190F5E93C454806C11D8806141", 16)), new Fp2Element(new BigInteger("A7CF28D519BE3DA65F3170153D278FF247EFBA98A71A08116215BBA5C999A7C7", 16), new BigInteger("17509B092E845C1266BA0D262CBEE6ED0736A96FA347C8BD856DC76B84EBEB96", 16)));
    /**
     * Holds ceil(2^319 / ORDER), computed as (2^319 + ORDER − 1) / ORDER with integer division;
     * because randomWords adds it to its random value, the multiple of ORDER it adds is at least
     * 2^319.
     */
    public static final int[] BARRETT_MU = WordConverter.fromBigInteger(64, BigInteger.ONE.shiftLeft(319).add(ORDER).subtract(BigInteger.ONE).divide(ORDER));
    public static final int[] ORDER_WORDS = WordConverter.fromBigInteger(256, ORDER);
    public static final int[] WORDS_2_64_M1 = WordConverter.fromBigInteger(320, BigInteger.ONE.shiftLeft(64).subtract(BigInteger.ONE));
    public static final PairingEngine PAIRING;

    static {
        BigInteger characteristic = CURVE.field.getCharacteristic();
        BigInteger tSquared = PARAM_T.multiply(PARAM_T);
        BigInteger tCubed = tSquared.multiply(PARAM_T);
        // beta = p − (18t³ + 18t² + 9t + 2), the field constant handed to the endomorphism config.
        BigInteger beta = characteristic.subtract(tCubed.multiply(BigInteger.valueOf(18))
                .add(tSquared.multiply(BigInteger.valueOf(18))).add(PARAM_T.multiply(BigInteger.valueOf(9)))
                .add(BigInteger.valueOf(2)));
        ORDER.subtract(tCubed.multiply(BigInteger.valueOf(36)).add(tSquared.multiply(BigInteger.valueOf(18)))
                .add(PARAM_T.multiply(BigInteger.valueOf(6))).add(BigInteger.valueOf(2)));
        // The lattice basis comes from t: a = 2t + 1, b = 6t² + 2t and a + b = 6t² + 4t + 1, and
        // the vectors (b, −a) and (a, a + b) feed ScalarSplit.
        BigInteger basisA = PARAM_T.shiftLeft(1).add(BigInteger.ONE);
        BigInteger basisB = tSquared.multiply(BigInteger.valueOf(6)).add(PARAM_T.shiftLeft(1));
        BigInteger basisSum = basisB.add(basisA);
        int bits = ORDER.bitLength() + 16;
        BigInteger[] secondVector = {basisA, basisSum};
        BigInteger[] firstVector = {basisB, basisA.negate()};
        // g1 and g2 are round(basisSum·2^bits / ORDER) and round(basisA·2^bits / ORDER), rounded
        // by adding ORDER/2 before the floor division.
        BigInteger g1 = basisSum.shiftLeft(bits).add(ORDER.shiftRight(1)).divide(ORDER);
        BigInteger g2 = basisA.shiftLeft(bits).add(ORDER.shiftRight(1)).divide(ORDER);
        ScalarSplit split = new ScalarSplit(firstVector, secondVector, g1, g2, bits);
        EndomorphismConfig config = new EndomorphismConfig(4, beta, split);
        GlvMapping mapping = new GlvMapping(CURVE, config);
        PAIRING = new PairingEngine(CURVE, mapping);
    }

    // Returns n widened to 320 bits plus a randomized multiple of the group order.
    public static int[] randomWords(BigInteger n) {
        // r is 63 random bits: clearing the top bit of the first big-endian byte keeps r below
        // 2^63.
        byte[] randomBytes = new byte[8];
        CryptoServicesRegistrar.getSecureRandom().nextBytes(randomBytes);
        randomBytes[0] = (byte) (randomBytes[0] & Byte.MAX_VALUE);
        // k = BARRETT_MU + r is split into 32-bit words k0, k1 and k2, with word 0 lowest; k2
        // holds only the final carry.
        long k0 = (BARRETT_MU[0] & 0xffffffffL) + (ByteArrays.bigEndianToInt(randomBytes, 4) & 0xffffffffL);
        long k1 = (k0 >>> 32) + (BARRETT_MU[1] & 0xffffffffL) + (ByteArrays.bigEndianToInt(randomBytes, 0) & 0xffffffffL);
        long k2 = k1 >>> 32;
        long[] ks = {k0 & 0xffffffffL, k1 & 0xffffffffL, k2};
        Arrays.fill(randomBytes, (byte) 0);
        // n is placed in 10 words (320 bits), and k·ORDER is then added row by row, row i being
        // ks[i] times the 8 order words shifted up i words.
        int[] words = WordConverter.fromBigInteger(320, n);
        for (int i = 0; i < ks.length; i++) {
            long carry = 0;
            int j = 0;
            while (j < ORDER_WORDS.length) {
                int wordsIndex = i + j;
                // Each product plus word plus carry fits in a long: (2^32−1)² + 2·(2^32−1) = 2^64
                // − 1, read unsigned by >>>.
                long result = CarryMath.mulAdd(ks[i], ((long) ORDER_WORDS[j]) & 0xffffffffL, ((long) words[wordsIndex]) & 0xffffffffL, carry);
                words[wordsIndex] = (int) result;
                carry = result >>> 32;
                j++;
            }
            // Propagates the row's carry through the higher words; a carry out of word 9 is
            // dropped, and for i = 2 the loop starts at 10 and does not run.
            for (int j2 = ORDER_WORDS.length + i; j2 < words.length; j2++) {
                long result2 = carry + (((long) words[j2]) & 0xffffffffL);
                words[j2] = (int) result2;
                carry = result2 >>> 32;
            }
        }
        // Clears the random factor once it has been folded into the result.
        Arrays.fill(ks, 0L);
        return words;
    }

    public static void validateInputs(G1Point base, BigInteger encodedScalar) {
        // null is rejected before any dereference, and both the curve match and isValid(false,
        // true) must hold.
        if (base == null || !CURVE.sameCurve(base.curve) || !base.isValid(false, true)) {
            throw new IllegalArgumentException("base point is not a point of SM9's G1");
        }
        BigInteger order = ORDER;
        // Only the bit length is bounded, so scalars at or above ORDER with the same length pass,
        // ORDER itself included.
        if (encodedScalar == null || encodedScalar.signum() < 0 || encodedScalar.bitLength() > order.bitLength()) {
            throw new IllegalArgumentException("scalar must be non-negative and at most " + order.bitLength() + " bits");
        }
    }

    // Gathers the bits at k, k + 64, ..., k + 256 into a 5-bit index.
    public static int getBit(int k, int[] bits) {
        int result = 0;
        // Bit k + 256 ends up most significant: for k = 3 the bits 259, 195, 131, 67 and 3 are
        // read in that order, each from word b >>> 5 at position b & 31. The array therefore needs
        // words up to index (k + 256) >>> 5.
        for (int j = 4; j >= 0; j--) {
            result <<= 1;
            int b = k + (j * 64);
            result |= 1 & (bits[b >>> 5] >>> (b & 31));
        }
        return result;
    }

    public static G1Point decodeG1Point(byte[] encoding) {
        // Needs at least 64 bytes: x is big-endian bytes 0–31 and y is bytes 32–63, and anything
        // after byte 63 is ignored.
        if (encoding.length < 64) {
            throw new IllegalArgumentException("invalid SM9 G1 point encoding");
        } else if (isNotReduced(encoding, 0) || isNotReduced(encoding, 32)) {
            throw new IllegalArgumentException("invalid SM9 G1 point encoding");
        } else {
            BigInteger x = new BigInteger(1, ByteArrays.copyOfRange(encoding, 0, 32));
            BigInteger y = new BigInteger(1, ByteArrays.copyOfRange(encoding, 32, 64));
            return CURVE.createPoint(x, y);
        }
    }

    public static G1Point decodeG1PointAny(byte[] encoding) {
        // Accepts only the single byte 0x00 (the point at infinity) or 65 bytes of 0x04‖x‖y with
        // both coordinates reduced; compressed forms and other lengths throw.
        if ((encoding.length != 1 || encoding[0] != 0) && (encoding.length != 65 || encoding[0] != 4 || isNotReduced(encoding, 1) || isNotReduced(encoding, 33))) {
            throw new IllegalArgumentException("invalid SM9 G1 point encoding");
        }
        return CURVE.decodePoint(encoding);
    }

    public static byte[] encodeG1Point(G1Point p) {
        // Normalizing gives affine coordinates, and the output is a 32-byte x followed by a
        // 32-byte y, the form decodeG1Point reads.
        G1Point p2 = p.normalize();
        p2.checkNormalized();
        return ByteArrays.concatenate(BigIntUtils.toUnsignedBytes(32, p2.x.toBigInteger()), BigIntUtils.toUnsignedBytes(32, p2.getAffineY().toBigInteger()));
    }

    public static boolean isNotReduced(byte[] encoding, int offset) {
        // Reads 32 bytes from offset as an unsigned big-endian integer and reports true when it is
        // at least the field characteristic.
        return new BigInteger(1, ByteArrays.copyOfRange(encoding, offset, offset + 32)).compareTo(CURVE.field.getCharacteristic()) >= 0;
    }
}
