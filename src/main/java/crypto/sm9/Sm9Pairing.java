/*
 * Computes the SM9 bilinear pairing of a G1 point and a G2 point into an Fp12 element. Fp values
 * are 8 ints, grouped as 16-int Fp2, 32-int Fp4 and 96-int Fp12 arrays. millerLoop walks the NAF
 * of the ate loop count on a projective copy of the G2 point and records three Fp2 line
 * coefficients per step. millerLoopMulti then evaluates those records at each G1 point's (−x, y)
 * and folds them into one accumulator. The result goes through an easy part (unitaryInverse times
 * invert, then times its frobeniusSquare image) and hardPartExp, which relies on expByU's
 * compressed squarings; multiPairing caches line records on G2 points, while pairing randomizes Z
 * and blinds the loop output with a lazily built table shared by all callers.
 */
package crypto.sm9;

import ec.CopyContext;
import ec.ECCurveBase;
import ec.G1Point;
import common.Account;
import arith.CarryMath;
import util.ByteArrays;

import java.math.BigInteger;
import java.util.Arrays;

import bccrypto.r_2;

public abstract class Sm9Pairing {
   public static final BigInteger prime = Sm9Field.P;
   /**
    * (−2)^((p−1)/12) mod p, written with p−2 as the base; gammaPower raises it to small powers for
    * the Frobenius maps.
    */
   public static final BigInteger frobeniusBase;
   /**
    * Powers of frobeniusBase with a zero second Fp coordinate: gamma8, gamma9 and gamma10 move the
    * G2 point in millerLoop's final two steps, and gamma1 to gamma5 scale coordinates in frobenius
    * and frobeniusSquare.
    */
   public static final Fp2Element gamma10;
   public static final Fp2Element gamma9;
   public static final Fp2Element gamma8;
   public static final Fp2Element gamma1;
   public static final Fp2Element gamma2;
   public static final Fp2Element gamma3;
   public static final Fp2Element gamma4;
   public static final Fp2Element gamma5;
   /**
    * Digit i carries weight 2^i; the loops read it from index length−2 down to 0, and each nonzero
    * digit adds one extra line record, which ateLoopSteps counts.
    */
   public static final byte[] ateLoopNaf = CopyContext.toNaf(Sm9Curve.ATE_LOOP_COUNT);
   /**
    * Number of 48-int line records per G2 point, set in the static block.
    */
   public static final int ateLoopSteps;
   /**
    * Guards both the lazy build and the read of precomputed, a 64-entry table of 96-int Fp12
    * values that every pairing call shares once it is built.
    */
   public static final Object precomputeLock = new Object();
   public static int[] precomputed;
   /**
    * NAF of Sm9Curve.PARAM_T, least significant digit first, consumed by expByU.
    */
   public static final byte[] finalExpNaf = CopyContext.toNaf(Sm9Curve.PARAM_T);

   /**
    * Turns a normalized G1 point into the two Fp values that line records are evaluated at: index
    * 0 holds −x and index 1 holds y, each as 8 ints. checkNormalized must pass first, because the
    * affine x and y are read directly.
    */
   public static int[][] precomputeLine(G1Point point) {
      int[][] coords = new int[2][];
      coords[0] = new int[8];
      coords[1] = new int[8];
      point.checkNormalized();
      Sm9Field.fromBigInteger(point.x.toBigInteger().negate(), coords[0], 0);
      Sm9Field.fromBigInteger(point.getY().toBigInteger(), coords[1], 0);
      return coords;
   }

   /**
    * Evaluates one 48-int line record at a G1 point and multiplies it into acc. The record's first
    * Fp2 stays constant, its second is scaled by y and its third by −x, giving a sparse Fp12 with
    * an Fp4 in slots 0..31, an Fp2 in slots 64..79 and zeros elsewhere. With acc null, that sparse
    * value is returned as a new 96-int array, which is how millerLoopMulti starts its product;
    * otherwise acc is overwritten in place and returned.
    */
   public static int[] evaluateLine(int[] acc, int[] lines, int offset, int[][] coords, int[] tmp) {
      System.arraycopy(lines, offset, tmp, 0, 16);
      Fp2Element.mulByFp(offset + 16, 16, lines, coords[1], tmp);
      Fp2Element.mulByFp(offset + 32, 32, lines, coords[0], tmp);
      if (acc == null) {
         int[] result = new int[96];
         System.arraycopy(tmp, 0, result, 0, 32);
         System.arraycopy(tmp, 32, result, 64, 16);
         return result;
      } else {
         // Wide (17 ints per Fp) products of acc's three Fp4 parts with the line's Fp4 part L0 and
         // Fp2 part l2; six multiplications suffice because the rest of the line is zero.
         Fp4Element.mulWide(acc, 0, tmp, 0, tmp, 48, tmp, 469);
         Fp4Element.mulWide(acc, 32, tmp, 0, tmp, 116, tmp, 469);
         Fp2Element.mulWide(acc, 64, tmp, 32, tmp, 184, tmp, 469);
         Fp2Element.mulWide(acc, 80, tmp, 32, tmp, 218, tmp, 469);
         Fp2Element.mulWide(acc, 32, tmp, 32, tmp, 252, tmp, 469);
         Fp2Element.mulWide(acc, 48, tmp, 32, tmp, 286, tmp, 469);
         // Karatsuba term: (acc0 + acc2) times (L0 with l2 added to its first Fp2), used below to
         // obtain acc0·l2 + acc2·L0 without two more products.
         Fp4Element.addTo(acc, 0, acc, 64, tmp, 388);
         Fp2Element.addTo(tmp, 0, tmp, 32, tmp, 420);
         System.arraycopy(tmp, 16, tmp, 436, 16);
         Fp4Element.mulWide(tmp, 388, tmp, 420, tmp, 320, tmp, 469);
         // All reads of acc finish with the sums above, so acc can now be overwritten one Fp
         // coordinate at a time; each combine2 adds two wide values with small signed coefficients
         // and each reduce brings the 17-int sum down to 8 ints.
         Sm9Field.combine2(tmp, 48, 1L, 303, -2L, tmp, 452);
         Sm9Field.reduce(452, 0, tmp, acc);
         Sm9Field.combine2(tmp, 65, 1L, 286, 1L, tmp, 452);
         Sm9Field.reduce(452, 8, tmp, acc);
         Sm9Field.combine2(tmp, 82, 1L, 252, 1L, tmp, 452);
         Sm9Field.reduce(452, 16, tmp, acc);
         Sm9Field.combine2(tmp, 99, 1L, 269, 1L, tmp, 452);
         Sm9Field.reduce(452, 24, tmp, acc);
         Sm9Field.combine2(tmp, 116, 1L, 235, -2L, tmp, 452);
         Sm9Field.reduce(452, 32, tmp, acc);
         Sm9Field.combine2(tmp, 133, 1L, 218, 1L, tmp, 452);
         Sm9Field.reduce(452, 40, tmp, acc);
         Sm9Field.combine2(tmp, 150, 1L, 184, 1L, tmp, 452);
         Sm9Field.reduce(452, 48, tmp, acc);
         Sm9Field.combine2(tmp, 167, 1L, 201, 1L, tmp, 452);
         Sm9Field.reduce(452, 56, tmp, acc);

         // Third Fp4 of the product, per Fp coordinate: (acc0+acc2)(L0+l2) minus acc0·L0 minus the
         // acc2·l2 products, which leaves acc0·l2 + acc2·L0.
         for(int part = 0; part < 4; ++part) {
            int base = part * 17;
            Sm9Field.combine3(tmp, 320 + base, 1L, 48 + base, -1L, 184 + base, -1L, tmp, 452);
            Sm9Field.reduce(452, part * 8 + 64, tmp, acc);
         }

         return acc;
      }
   }

   /**
    * Mixed addition of the affine point (px, py) to the projective point (X, Y, Z) stored in point
    * at offsets 0, 16 and 32; the new point is written back and one record goes to
    * lines[offset..offset+48). With θ = py·Z − Y and λ = px·Z − X, the record holds θ·px − λ·py, λ
    * and θ, so evaluateLine yields θ·px − λ·py + λ·y − θ·x at a G1 point (x, y).
    */
   public static void lineStep(int[] point, int[] px, int[] py, int[] lines, int offset, int[] tmp) {
      Fp2Element.mulTo(py, 0, point, 32, tmp, 170, tmp, 315);
      Fp2Element.subTo(tmp, 170, point, 16, tmp, 170);
      Fp2Element.mulTo(px, 0, point, 32, tmp, 186, tmp, 315);
      Fp2Element.subTo(tmp, 186, point, 0, tmp, 186);
      Fp2Element.sqrTo(tmp, 186, tmp, 202, tmp, 315);
      // λ³ and X·λ² are kept both wide and reduced (reduced at 218 and 234), because later steps
      // need each form.
      Fp2Element.mulWide(tmp, 186, tmp, 202, tmp, 0, tmp, 315);
      Sm9Field.reduce(0, 218, tmp, tmp);
      Sm9Field.reduce(17, 226, tmp, tmp);
      Fp2Element.mulWide(point, 0, tmp, 202, tmp, 34, tmp, 315);
      Sm9Field.reduce(34, 234, tmp, tmp);
      Sm9Field.reduce(51, 242, tmp, tmp);
      Fp2Element.sqrTo(tmp, 170, tmp, 266, tmp, 315);
      Fp2Element.mulWide(tmp, 266, point, 32, tmp, 68, tmp, 315);
      // Fills 250 with θ²·Z − λ³ − 2·X·λ², the value the new X and Y are built from.
      Sm9Field.combine3(tmp, 68, 1L, 0, -1L, 34, -2L, tmp, 298);
      Sm9Field.reduce(298, 250, tmp, tmp);
      Sm9Field.combine3(tmp, 85, 1L, 17, -1L, 51, -2L, tmp, 298);
      Sm9Field.reduce(298, 258, tmp, tmp);
      // New Y = θ·(X·λ² − that value) − Y·λ³, new X = λ·that value, and new Z = Z·λ³.
      Fp2Element.subTo(tmp, 234, tmp, 250, tmp, 282);
      Fp2Element.mulWide(tmp, 170, tmp, 282, tmp, 102, tmp, 315);
      Fp2Element.mulWide(point, 16, tmp, 218, tmp, 136, tmp, 315);
      Sm9Field.combine2(tmp, 102, 1L, 136, -1L, tmp, 298);
      Sm9Field.reduce(298, 16, tmp, point);
      Sm9Field.combine2(tmp, 119, 1L, 153, -1L, tmp, 298);
      Sm9Field.reduce(298, 24, tmp, point);
      Fp2Element.mulTo(tmp, 186, tmp, 250, point, 0, tmp, 315);
      Fp2Element.mulTo(point, 32, tmp, 218, point, 32, tmp, 315);
      // A zero Z means the running point has reached infinity, which is reported as a bad G2
      // argument instead of producing a degenerate line.
      if (Fp2Element.zeroMask(32, point) != 0) {
         throw new IllegalArgumentException("SM9 pairing second argument is not a point of G2");
      } else {
         Fp2Element.mulWide(tmp, 170, px, 0, tmp, 102, tmp, 315);
         Fp2Element.mulWide(tmp, 186, py, 0, tmp, 136, tmp, 315);
         Sm9Field.combine2(tmp, 102, 1L, 136, -1L, tmp, 298);
         Sm9Field.reduce(298, offset, tmp, lines);
         Sm9Field.combine2(tmp, 119, 1L, 153, -1L, tmp, 298);
         Sm9Field.reduce(298, offset + 8, tmp, lines);
         System.arraycopy(tmp, 186, lines, offset + 16, 16);
         System.arraycopy(tmp, 170, lines, offset + 32, 16);
      }
   }

   /**
    * Precomputes every line record for Q; point is a 48-int projective copy (X, Y, Z) of Q that
    * this method overwrites as the running point T. Each NAF digit below the top gives one
    * doubling record, and each nonzero digit adds a record for adding Q or −Q right after it; two
    * final additions then follow. The returned ateLoopSteps·48 ints depend on no G1 point, so they
    * can be cached and reused.
    */
   public static int[] millerLoop(int[] point, G2Point q) {
      int[] lines = new int[ateLoopSteps * 48];
      int[] tmp = new int[416];
      Fp2Element qx = q.x;
      int[] qxLimbs = qx.limbs;
      Fp2Element qy = q.y;
      int[] qyLimbs = qy.limbs;
      int[] negQy = new int[16];
      // The y of −Q, used for negative digits so that both signs go through lineStep.
      Fp2Element.negate(0, 0, qyLimbs, negQy);
      int step = 0;

      // Starts below the top digit because T begins as Q, which stands for that digit.
      for(int bit = ateLoopNaf.length - 2; bit >= 0; --bit) {
         int next = step + 1;
         int offset = step * 48;
         // doubling step
         Fp2Element.sqrWide(point, 0, tmp, 0, tmp, 299);
         Fp2Element.sqrWide(point, 16, tmp, 34, tmp, 299);
         Sm9Field.reduce(34, 170, tmp, tmp);
         Sm9Field.reduce(51, 178, tmp, tmp);
         Fp2Element.sqrWide(point, 32, tmp, 68, tmp, 299);
         Fp2Element.addTo(point, 16, point, 32, tmp, 234);
         Fp2Element.sqrWide(tmp, 234, tmp, 102, tmp, 299);
         Sm9Field.combine3(tmp, 102, 1L, 34, -1L, 68, -1L, tmp, 282);
         Sm9Field.reduce(282, 186, tmp, tmp);
         Sm9Field.combine3(tmp, 119, 1L, 51, -1L, 85, -1L, tmp, 282);
         Sm9Field.reduce(282, 194, tmp, tmp);
         Sm9Field.scale(tmp, 85, -30L, tmp, 282);
         Sm9Field.reduce(282, 202, tmp, tmp);
         Sm9Field.scale(tmp, 68, 15L, tmp, 282);
         Sm9Field.reduce(282, 210, tmp, tmp);
         // 218 = 3C, where C is the value at 202; then 250 = 2XY from (X+Y)² − X² − Y².
         Fp2Element.addTo(tmp, 202, tmp, 202, tmp, 218);
         Fp2Element.addTo(tmp, 218, tmp, 202, tmp, 218);
         Fp2Element.addTo(point, 0, point, 16, tmp, 234);
         Fp2Element.sqrWide(tmp, 234, tmp, 102, tmp, 299);
         Sm9Field.combine3(tmp, 102, 1L, 0, -1L, 34, -1L, tmp, 282);
         Sm9Field.reduce(282, 250, tmp, tmp);
         Sm9Field.combine3(tmp, 119, 1L, 17, -1L, 51, -1L, tmp, 282);
         Sm9Field.reduce(282, 258, tmp, tmp);
         // New X = 2XY·(Y² − 3C), new Y = (Y² + 3C)² − 12C², and new Z = 4·Y²·2YZ.
         Fp2Element.subTo(tmp, 170, tmp, 218, tmp, 266);
         Fp2Element.mulTo(tmp, 250, tmp, 266, point, 0, tmp, 299);
         Fp2Element.addTo(tmp, 170, tmp, 218, tmp, 234);
         Fp2Element.sqrWide(tmp, 234, tmp, 102, tmp, 299);
         Fp2Element.sqrWide(tmp, 202, tmp, 136, tmp, 299);
         Sm9Field.combine2(tmp, 102, 1L, 136, -12L, tmp, 282);
         Sm9Field.reduce(282, 16, tmp, point);
         Sm9Field.combine2(tmp, 119, 1L, 153, -12L, tmp, 282);
         Sm9Field.reduce(282, 24, tmp, point);
         Fp2Element.mulWide(tmp, 170, tmp, 186, tmp, 102, tmp, 299);
         Sm9Field.scale(tmp, 102, 4L, tmp, 282);
         Sm9Field.reduce(282, 32, tmp, point);
         Sm9Field.scale(tmp, 119, 4L, tmp, 282);
         Sm9Field.reduce(282, 40, tmp, point);
         // Same infinity check as in lineStep.
         if (Fp2Element.zeroMask(32, point) != 0) {
            throw new IllegalArgumentException("SM9 pairing second argument is not a point of G2");
         }

         // Doubling record: C − Y², 2YZ and 3X², all taken from values of the old T that were
         // computed before point was overwritten.
         Fp2Element.subTo(tmp, 170, tmp, 202, lines, offset);
         System.arraycopy(tmp, 186, lines, offset + 16, 16);
         Sm9Field.scale(tmp, 0, 3L, tmp, 282);
         Sm9Field.reduce(282, offset + 32, tmp, lines);
         Sm9Field.scale(tmp, 17, 3L, tmp, 282);
         Sm9Field.reduce(282, offset + 40, tmp, lines);
         // step advances by two when an addition record follows the doubling record, keeping
         // records in the order millerLoopMulti reads them.
         byte digit = ateLoopNaf[bit];
         if (digit != 0) {
            step += 2;
            lineStep(point, qxLimbs, digit > 0 ? qyLimbs : negQy, lines, next * 48, tmp);
         } else {
            step = next;
         }
      }

      // Final two additions use the original Q, not T: first the point (conj(x)·gamma10,
      // conj(y)·gamma9), then (x·gamma8, y).
      int[] frobX = new int[16];
      Fp2Element.conjugate(0, 0, qx.limbs, frobX);
      int[] frobXLimbs = (new Fp2Element(frobX)).multiply(gamma10).limbs;
      int[] frobY = new int[16];
      Fp2Element.conjugate(0, 0, qy.limbs, frobY);
      lineStep(point, frobXLimbs, (new Fp2Element(frobY)).multiply(gamma9).limbs, lines, step * 48, tmp);
      lineStep(point, qx.multiply(gamma8).limbs, qyLimbs, lines, (step + 1) * 48, tmp);
      Arrays.fill(tmp, 0);
      return lines;
   }

   /**
    * Evaluates the cached records of count pairs into one product, with a single accumulator
    * squaring per digit shared by all pairs. It walks the same digits in the same order as
    * millerLoop, so step indexes the matching records: one per digit, one more for each nonzero
    * digit, and then the trailing records. acc stays null until the first evaluation, so the first
    * square is skipped and the first line needs no full multiplication.
    */
   public static Fp12Element millerLoopMulti(int[][][] coords, int[][] lines, int count) {
      int[] tmp = new int[670];
      int[] acc = null;
      int step = 0;

      for(int bit = ateLoopNaf.length - 2; bit >= 0; --bit) {
         if (acc != null) {
            // square the accumulator
            Fp4Element.sqrWide(acc, 0, tmp, 0, tmp, 389);
            Fp4Element.mulWide(acc, 0, acc, 32, tmp, 68, tmp, 389);
            Fp2Element.subTo(acc, 0, acc, 32, tmp, 340);
            Fp2Element.subTo(acc, 16, acc, 48, tmp, 356);
            Fp4Element.addTo(tmp, 340, acc, 64, tmp, 340);
            Fp4Element.sqrWide(tmp, 340, tmp, 136, tmp, 389);
            Fp4Element.mulWide(acc, 32, acc, 64, tmp, 204, tmp, 389);
            Fp4Element.sqrWide(acc, 64, tmp, 272, tmp, 389);
            // First two Fp4 parts of the square; acc is no longer read after the products above,
            // so writing it here does not disturb any input.
            Sm9Field.combine2(tmp, 0, 1L, 255, -4L, tmp, 372);
            Sm9Field.reduce(372, 0, tmp, acc);
            Sm9Field.combine2(tmp, 17, 1L, 238, 2L, tmp, 372);
            Sm9Field.reduce(372, 8, tmp, acc);
            Sm9Field.combine2(tmp, 34, 1L, 204, 2L, tmp, 372);
            Sm9Field.reduce(372, 16, tmp, acc);
            Sm9Field.combine2(tmp, 51, 1L, 221, 2L, tmp, 372);
            Sm9Field.reduce(372, 24, tmp, acc);
            Sm9Field.combine2(tmp, 68, 2L, 323, -2L, tmp, 372);
            Sm9Field.reduce(372, 32, tmp, acc);
            Sm9Field.combine2(tmp, 85, 2L, 306, 1L, tmp, 372);
            Sm9Field.reduce(372, 40, tmp, acc);
            Sm9Field.combine2(tmp, 102, 2L, 272, 1L, tmp, 372);
            Sm9Field.reduce(372, 48, tmp, acc);
            Sm9Field.combine2(tmp, 119, 2L, 289, 1L, tmp, 372);
            Sm9Field.reduce(372, 56, tmp, acc);

            // Third part: (a0 − a1 + a2)² + 2·a0·a1 + 2·a1·a2 − a0² − a2², summed by hand over
            // five wide values because the combine helpers used elsewhere take at most four.
            for(int part = 0; part < 4; ++part) {
               int base = part * 17;
               int squareOff = 136 + base;
               int lastOff = 272 + base;
               int productOff = 68 + base;
               int crossOff = 204 + base;
               long carry = 0L;

               for(int word = 0; word < 16; ++word) {
                  int squareWord = tmp[squareOff + word];
                  // Low words are taken unsigned; negative terms borrow through the carry, which
                  // value >> 32 shifts arithmetically.
                  long sum = (tmp[base + word] & 0xffffffffL) * -1L + (squareWord & 0xffffffffL);
                  int lastWord = tmp[lastOff + word];
                  long sum2 = (tmp[productOff + word] & 0xffffffffL) * 2L + (-1L * (lastWord & 0xffffffffL) + sum);
                  long value = CarryMath.mulAdd(2L, tmp[crossOff + word] & 0xffffffffL, sum2, carry);
                  tmp[372 + word] = (int) value;
                  carry = value >> 32;
               }

               // top (17th) word of the wide sum
               long top = tmp[base + 152] + carry;
               top = tmp[base + 16] * -1L + top;
               top = -1L * tmp[base + 288] + top;
               top = tmp[base + 84] * 2L + top;
               tmp[388] = (int) (2L * tmp[base + 220] + top);
               Sm9Field.reduce(372, part * 8 + 64, tmp, acc);
            }
         }

         // Doubling record for this digit, evaluated for every pair.
         for(int i = 0; i != count; ++i) {
            acc = evaluateLine(acc, lines[i], step * 48, coords[i], tmp);
         }

         int next = step + 1;
         // The addition record that millerLoop stored right after the doubling record.
         if (ateLoopNaf[bit] != 0) {
            for(int i = 0; i != count; ++i) {
               acc = evaluateLine(acc, lines[i], next * 48, coords[i], tmp);
            }

            step += 2;
         } else {
            step = next;
         }
      }

      // The records left over are millerLoop's two final additions.
      while(step != ateLoopSteps) {
         for(int i = 0; i != count; ++i) {
            acc = evaluateLine(acc, lines[i], step * 48, coords[i], tmp);
         }

         ++step;
      }

      Arrays.fill(tmp, 0);
      return new Fp12Element(acc);
   }

   /**
    * Product of the pairings of (g1Points[i], g2Points[i]) with one shared final exponentiation.
    * Pairs where either point is at infinity are left out of the product, and if all pairs are
    * left out the result is Fp12Element.ONE. Each G2 point's records are computed once with Z = 1
    * and stored in its lineCache field, so later calls with the same point reuse them.
    */
   public static Fp12Element multiPairing(G1Point[] g1Points, G2Point[] g2Points) {
      if (g1Points.length != g2Points.length) {
         throw new IllegalArgumentException("SM9 multi-pairing needs as many G1 points as G2 points");
      } else {
         int[][][] coords = new int[g1Points.length][][];
         int[][] lines = new int[g1Points.length][];
         int count = 0;

         for(int i = 0; i != g1Points.length; ++i) {
            G1Point point = g1Points[i];
            if (point == null || g2Points[i] == null) {
               throw new NullPointerException("SM9 pairing arguments cannot be null");
            }

            if (!Sm9Curve.CURVE.sameCurve(point.curve) || !g1Points[i].isValid(false, true)) {
               throw new IllegalArgumentException("SM9 pairing first argument is not a point of G1");
            }

            if (!g1Points[i].isInfinity() && !g2Points[i].infinity) {
               // normalizeAll works on an array, so the point is wrapped in a one-element array
               // and the normalized point is read back from it.
               G1Point[] normalized = new G1Point[]{g1Points[i]};
               ECCurveBase curve = normalized[0].curve;
               curve.normalizeAll(normalized, 0, 1, null);
               coords[count] = precomputeLine(normalized[0]);
               G2Point q = g2Points[i];
               int[] cached = q.lineCache;
               // First use of this G2 point: build its records from the affine point with Z = 1
               // and keep them on the point.
               if (cached == null) {
                  int[] projective = new int[48];
                  System.arraycopy(q.x.limbs, 0, projective, 0, 16);
                  System.arraycopy(q.y.limbs, 0, projective, 16, 16);
                  System.arraycopy(Fp2Element.ONE.limbs, 0, projective, 32, 16);
                  cached = millerLoop(projective, q);
                  q.lineCache = cached;
               }

               lines[count] = cached;
               count++;
            }
         }

         if (count == 0) {
            return Fp12Element.ONE;
         } else {
            Fp12Element loopResult = millerLoopMulti(coords, lines, count);
            int[] tmp = new int[690];
            // Easy part: unitaryInverse(f)·f⁻¹, then that value times its frobeniusSquare image,
            // before the hard part.
            Fp12Element easy = unitaryInverse(loopResult).multiply(loopResult.invert(), tmp);
            Fp12Element easy2 = frobeniusSquare(easy).multiply(easy, tmp);
            Arrays.fill(tmp, 0);
            return hardPartExp(easy2);
         }
      }
   }

   /**
    * Single pairing with extra randomization: Q's projective form gets a random Z, and the Miller
    * loop output is multiplied by the table base raised to a fresh random 64-bit exponent before
    * the final exponentiation. Unlike multiPairing, a G1 point at infinity is rejected with an
    * exception instead of skipped, and lineCache is neither read nor written.
    */
   public static Fp12Element pairing(G1Point p, G2Point q) {
      if (!p.isInfinity() && Sm9Curve.CURVE.sameCurve(p.curve) && p.isValid(false, true)) {
         if (q.infinity) {
            throw new IllegalArgumentException("SM9 pairing second argument is not a point of G2");
         } else {
            int[][][] coords = new int[][][]{precomputeLine(p.normalize())};
            // random projective z for the G2 point
            Fp2Element z = Fp2Element.random();
            int[] projective = new int[48];
            System.arraycopy(q.x.multiply(z).limbs, 0, projective, 0, 16);
            System.arraycopy(q.y.multiply(z).limbs, 0, projective, 16, 16);
            System.arraycopy(z.limbs, 0, projective, 32, 16);
            // millerLoop still receives q itself, because its final two additions use Q's affine
            // coordinates.
            int[] lines = millerLoop(projective, q);
            Fp12Element loopResult = millerLoopMulti(coords, new int[][]{lines}, 1);
            Arrays.fill(projective, 0);
            Arrays.fill(lines, 0);
            int[] tmp = new int[690];
            Fp12Element conjugated = unitaryInverse(loopResult);
            Fp12Element inverted = loopResult.invert();
            byte[] seed = new byte[8];
            r_2.b().nextBytes(seed);
            // Eight random bytes give the 64-bit exponent, and the bytes are wiped once converted.
            long randomBits = ByteArrays.toLong(seed, 0);
            Arrays.fill(seed, (byte) 0);
            int[] table;
            // The table is built at most once, by whichever caller arrives first; later callers
            // and other threads read the same array.
            synchronized (precomputeLock) {
               if (precomputed == null) {
                  // table of the 64 products of base^(2^(11*k)) for k = 0..5
                  int[] newTable = new int[6144];
                  int[] work = new int[690];
                  int[] base = buildBase().limbs;
                  System.arraycopy(base, 0, newTable, 0, 96);

                  // Each level doubles the filled part: entries 0..size−1 are multiplied by the
                  // current base into entries size..2·size−1, and then base is squared eleven
                  // times. After six levels, slots 1 through 63 are filled.
                  for(int level = 0; level < 6; ++level) {
                     int size = 1 << level;
                     for(int i = 0; i < size; ++i) {
                        Fp12Element.multiplyInto(i * 96, (size + i) * 96, newTable, base, newTable, work);
                     }

                     for(int i = 0; i < 11; ++i) {
                        Fp12Element.squareInto(base, null, base, work);
                     }
                  }

                  ByteArrays.wipe(base);
                  Arrays.fill(work, 0);
                  precomputed = newTable;
               }

               table = precomputed;
            }

            // One random mask byte per select call, passed to Fp12Element.select together with the
            // table.
            byte[] masks = new byte[11];
            r_2.b().nextBytes(masks);
            int[] acc = new int[96];
            int[] entry = new int[96];
            int[] work = new int[690];
            // Comb exponentiation: windows 10 down to 0 each take a 6-bit table index from
            // packBits, with a squaring between windows. Eleven windows of six bits spaced eleven
            // apart cover bit positions 0..65.
            Fp12Element.select(64, packBits(10, randomBits), masks[10], table, acc);

            for(int i = 9; i >= 0; --i) {
               Fp12Element.squareInto(acc, null, acc, work);
               Fp12Element.select(64, packBits(i, randomBits), masks[i], table, entry);
               Fp12Element.multiplyInto(0, 0, acc, entry, acc, work);
            }

            Arrays.fill(masks, (byte) 0);
            Arrays.fill(entry, 0);
            Arrays.fill(work, 0);
            // conjugated·(inverted·acc) is multiPairing's easy-part product with acc folded in.
            Fp12Element blinded = conjugated.multiply(inverted.multiply(new Fp12Element(acc), tmp), tmp);
            Fp12Element easy = frobeniusSquare(blinded).multiply(blinded, tmp);
            Arrays.fill(tmp, 0);
            return hardPartExp(easy);
         }
      } else {
         throw new IllegalArgumentException("SM9 pairing first argument is not a point of G1");
      }
   }

   /**
    * Conjugates each Fp2 coordinate of the 96-int element and scales coordinates 1 to 5 by gamma3,
    * gamma1, gamma4, gamma2 and gamma5; coordinate 0 is only conjugated. The gammas are built with
    * a zero second Fp coordinate, which is why a multiplication by one Fp value is used.
    */
   public static Fp12Element frobenius(Fp12Element value) {
      int[] src = value.limbs;
      int[] out = new int[96];
      Fp2Element.conjugate(0, 0, src, out);
      Fp2Element.conjugate(16, 16, src, out);
      Fp2Element.mulByFp(16, 16, out, gamma3.limbs, out);
      Fp2Element.conjugate(32, 32, src, out);
      Fp2Element.mulByFp(32, 32, out, gamma1.limbs, out);
      Fp2Element.conjugate(48, 48, src, out);
      Fp2Element.mulByFp(48, 48, out, gamma4.limbs, out);
      Fp2Element.conjugate(64, 64, src, out);
      Fp2Element.mulByFp(64, 64, out, gamma2.limbs, out);
      Fp2Element.conjugate(80, 80, src, out);
      Fp2Element.mulByFp(80, 80, out, gamma5.limbs, out);
      return new Fp12Element(out);
   }

   /**
    * No conjugation here: coordinate 0 is copied and coordinate 1 negated, coordinates 2 and 3 are
    * scaled by gamma2 (3 also negated), and coordinates 4 and 5 by gamma4 (5 also negated).
    */
   public static Fp12Element frobeniusSquare(Fp12Element value) {
      int[] src = value.limbs;
      int[] out = new int[96];
      System.arraycopy(src, 0, out, 0, 16);
      Fp2Element.negate(16, 16, src, out);
      Fp2Element gamma = gamma2;
      Fp2Element.mulByFp(32, 32, src, gamma.limbs, out);
      Fp2Element.mulByFp(48, 48, src, gamma.limbs, out);
      Fp2Element.negate(48, 48, out, out);
      gamma = gamma4;
      Fp2Element.mulByFp(64, 64, src, gamma.limbs, out);
      Fp2Element.mulByFp(80, 80, src, gamma.limbs, out);
      Fp2Element.negate(80, 80, out, out);
      return new Fp12Element(out);
   }

   /**
    * Negates the Fp2 coordinates at offsets 16, 32 and 80. Callers pair it with invert() for the
    * easy part and use it in place of inversion on values that have passed that part.
    */
   public static Fp12Element unitaryInverse(Fp12Element value) {
      int[] out = ByteArrays.copyOf(value.limbs);
      Fp2Element.negate(16, 16, out, out);
      Fp2Element.negate(32, 32, out, out);
      Fp2Element.negate(80, 80, out, out);
      return new Fp12Element(out);
   }

   /**
    * frobeniusBase^power mod p as an Fp2 value with a zero second coordinate.
    */
   public static Fp2Element gammaPower(int power) {
      return new Fp2Element(frobeniusBase.modPow(BigInteger.valueOf((long)power), prime), BigInteger.ZERO);
   }

   /**
    * Hard part of the final exponentiation: pow1, pow2 and pow3 are value raised to t, t² and t³
    * by repeated expByU, with t = Sm9Curve.PARAM_T. They are joined with Frobenius images of
    * value, pow1, pow2 and pow3 through a fixed chain of squarings and multiplications, with
    * unitaryInverse standing in for every inversion.
    */
   public static Fp12Element hardPartExp(Fp12Element value) {
      Fp12Element pow1 = expByU(value);
      Fp12Element pow2 = expByU(pow1);
      Fp12Element pow3 = expByU(pow2);
      int[] tmp = new int[690];
      Fp12Element valueFrob2 = frobeniusSquare(value);
      // value^F · value^F² · (value^F²)^F, where F is frobenius and F² is frobeniusSquare; kept
      // for termF.
      Fp12Element frobProduct = frobenius(value).multiply(valueFrob2, tmp).multiply(frobenius(valueFrob2), tmp);
      Fp12Element valueInverse = unitaryInverse(value);
      Fp12Element pow2Frob2 = frobeniusSquare(pow2);
      Fp12Element pow1FrobInverse = unitaryInverse(frobenius(pow1));
      Fp12Element mixedInverse = unitaryInverse(pow1.multiply(frobenius(pow2), tmp));
      Fp12Element pow2Inverse = unitaryInverse(pow2);
      Fp12Element termA = unitaryInverse(pow3.multiply(frobenius(pow3), tmp)).square(tmp).multiply(mixedInverse, tmp).multiply(pow2Inverse, tmp);
      Fp12Element termB = pow1FrobInverse.multiply(pow2Inverse, tmp).multiply(termA, tmp);
      Fp12Element termC = termA.multiply(pow2Frob2, tmp);
      // termD is (termB²·termC)²; termE and termF differ only in value's unitaryInverse versus
      // frobProduct, and the result is termE²·termF.
      Fp12Element termD = termB.square(tmp).multiply(termC, tmp).square(tmp);
      Fp12Element termE = termD.multiply(valueInverse, tmp);
      Fp12Element termF = termD.multiply(frobProduct, tmp);
      Fp12Element result = termE.square(tmp).multiply(termF, tmp);
      Arrays.fill(tmp, 0);
      return result;
   }

   /**
    * Gathers the bits of value at positions index, index+11, …, index+55 into a 6-bit table index,
    * with position index+55 in the top bit. Positions of 64 or more are cleared through inRange
    * instead of read, because Java's >>> uses only the low six bits of the shift count and would
    * wrap. For index 9 the last position is 64, so inRange = 0, inRange >> 31 = 0 and that bit is
    * 0; for index 8 it is 63, so inRange = −1 and the bit is kept.
    */
   public static int packBits(int index, long value) {
      int bits = 0;

      for(int i = 5; i >= 0; --i) {
         // negative (all ones) only for bit positions below 64
         int inRange = i * 11 + index - 64;
         int position = index + i * 11;
         bits = bits << 1 | inRange >> 31 & ((int)(value >>> position) & 1);
      }

      return bits;
   }

   /**
    * Raises value to t = Sm9Curve.PARAM_T through finalExpNaf. It squares only the last four Fp2
    * coordinates (limbs 32..95) in a compressed form and saves a copy at each nonzero digit. It
    * then rebuilds the two dropped coordinates of every saved copy with one shared inversion and
    * multiplies the rebuilt powers, using unitaryInverse for −1 digits.
    */
   public static Fp12Element expByU(Fp12Element value) {
      int nonZeroDigits = 0;

      // & 1 gives 1 for both the digit 1 and the digit −1 (byte 0xFF), so this counts nonzero
      // digits.
      for(int i = 0; i != finalExpNaf.length; ++i) {
         nonZeroDigits += finalExpNaf[i] & 1;
      }

      int[] state = new int[64];
      int[] saved = new int[nonZeroDigits * 64];
      int[] tmp = new int[Math.max(690, 388)];
      System.arraycopy(value.limbs, 32, state, 0, 64);
      int savedCount = 0;

      // square repeatedly, keeping the state at each nonzero digit
      for(int digitIndex = 0; digitIndex != finalExpNaf.length; ++digitIndex) {
         // Saved copy k is the state after digitIndex squarings, i.e. value^(2^digitIndex),
         // matching that digit's weight.
         if (finalExpNaf[digitIndex] != 0) {
            System.arraycopy(state, 0, saved, savedCount * 64, 64);
            ++savedCount;
         }

         // No squaring follows the last digit, since no later digit would use it.
         if (digitIndex != finalExpNaf.length - 1) {
            // One compressed squaring: products and sums of the coordinate pairs at 0/16 and
            // 32/48, plus the widened old state, feed the eight combine and reduce steps that
            // rewrite state in place.
            Fp2Element.mulWide(state, 32, state, 48, tmp, 0, tmp, 321);
            Fp2Element.mulWide(state, 0, state, 16, tmp, 34, tmp, 321);
            Fp2Element.addTo(state, 32, state, 48, tmp, 272);
            Fp2Element.combineTo(state, 32, state, 48, tmp, 288);
            Fp2Element.mulWide(tmp, 272, tmp, 288, tmp, 68, tmp, 321);
            Fp2Element.addTo(state, 0, state, 16, tmp, 272);
            Fp2Element.combineTo(state, 0, state, 16, tmp, 288);
            Fp2Element.mulWide(tmp, 272, tmp, 288, tmp, 102, tmp, 321);

            for(int i = 0; i < 8; ++i) {
               Sm9Field.widen(i * 8, i * 17 + 136, state, tmp);
            }

            Sm9Field.combine2(tmp, 136, 2L, 17, -12L, tmp, 304);
            Sm9Field.reduce(304, 0, tmp, state);
            Sm9Field.combine2(tmp, 153, 2L, 0, 6L, tmp, 304);
            Sm9Field.reduce(304, 8, tmp, state);
            Sm9Field.combine4(tmp, 68, 3L, 0, -3L, 17, 6L, 170, -2L, tmp, 304);
            Sm9Field.reduce(304, 16, tmp, state);
            Sm9Field.combine4(tmp, 85, 3L, 0, -3L, 17, -3L, 187, -2L, tmp, 304);
            Sm9Field.reduce(304, 24, tmp, state);
            Sm9Field.combine4(tmp, 102, 3L, 34, -3L, 51, 6L, 204, -2L, tmp, 304);
            Sm9Field.reduce(304, 32, tmp, state);
            Sm9Field.combine4(tmp, 119, 3L, 34, -3L, 51, -3L, 221, -2L, tmp, 304);
            Sm9Field.reduce(304, 40, tmp, state);
            Sm9Field.combine2(tmp, 238, 2L, 34, 6L, tmp, 304);
            Sm9Field.reduce(304, 48, tmp, state);
            Sm9Field.combine2(tmp, 255, 2L, 51, 6L, tmp, 304);
            Sm9Field.reduce(304, 56, tmp, state);
         }
      }

      // recover the full elements using a single batched inversion
      int length = nonZeroDigits * 16;
      int[] numerators = new int[length];
      int[] denominators = new int[length];
      int[] prefix = new int[length];
      int[] work = new int[287];
      Sm9Field.widen(0, 136, Fp2Element.ONE.limbs, work);

      // For each saved copy, the coordinate at limbs 16..31 is numerator/denominator, with
      // denominator 4·g where g is the first kept coordinate. When g is zero, the numerator
      // becomes twice the product of the last two kept coordinates and the denominator the second
      // kept coordinate. If that one is zero too, the denominator is set to one so that the batch
      // inversion still has a nonzero product. Masks choose the branches instead of if statements.
      for(int i = 0; i < nonZeroDigits; ++i) {
         int offset = i * 64;
         int fourthOff = offset + 32;
         int fifthOff = offset + 48;
         int outOff = i * 16;
         int secondOff = offset + 16;
         Fp2Element.sqrWide(saved, fourthOff, work, 0, work, 186);
         Fp2Element.sqrWide(saved, fifthOff, work, 34, work, 186);
         Sm9Field.widen(secondOff, 68, saved, work);
         Sm9Field.widen(offset + 24, 85, saved, work);
         Sm9Field.combine3(work, 51, -2L, 0, 3L, 68, -2L, work, 153);
         Sm9Field.reduce(153, outOff, work, numerators);
         Sm9Field.combine3(work, 34, 1L, 17, 3L, 85, -2L, work, 153);
         Sm9Field.reduce(153, outOff + 8, work, numerators);
         Fp2Element.addTo(saved, offset, saved, offset, work, 170);
         Fp2Element.addTo(work, 170, work, 170, denominators, outOff);
         Fp2Element.mulWide(saved, fourthOff, saved, fifthOff, work, 102, work, 186);
         Sm9Field.scale(work, 102, 2L, work, 153);
         Sm9Field.reduce(153, 170, work, work);
         Sm9Field.scale(work, 119, 2L, work, 153);
         Sm9Field.reduce(153, 178, work, work);
         int zeroMask = Fp2Element.zeroMask(offset, saved);
         Account.conditionalCopy(16, zeroMask, 170, outOff, work, numerators);
         Account.conditionalCopy(16, zeroMask, secondOff, outOff, saved, denominators);
         Account.conditionalCopy(16, zeroMask & Fp2Element.zeroMask(secondOff, saved), 0, outOff, Fp2Element.ONE.limbs, denominators);
      }

      // Batch inversion: prefix[i] is the product of denominators 0..i, and only the last prefix
      // is inverted. Walking back, the running inverse times prefix[i−1] gives 1/d_i, and times
      // d_i it drops d_i; with d0 and d1, 1/(d0·d1)·d0 = 1/d1 and the running inverse becomes
      // 1/d0.
      System.arraycopy(denominators, 0, prefix, 0, 16);

      for(int i = 1; i < nonZeroDigits; ++i) {
         int offset = i * 16;
         Fp2Element.mulTo(prefix, (i - 1) * 16, denominators, offset, prefix, offset, work, 186);
      }

      int[] inverse = new int[16];
      int index = nonZeroDigits - 1;
      Fp2Element.invert(index * 16, prefix, inverse);

      for(; index > 0; --index) {
         Fp2Element.mulTo(inverse, 0, prefix, (index - 1) * 16, work, 170, work, 186);
         int offset = index * 16;
         Fp2Element.mulTo(inverse, 0, denominators, offset, inverse, 0, work, 186);
         System.arraycopy(work, 170, denominators, offset, 16);
      }

      System.arraycopy(inverse, 0, denominators, 0, 16);
      Fp12Element[] powers = new Fp12Element[nonZeroDigits];

      // Rebuilds each power: limbs 32..95 come from the saved copy, limbs 16..31 are numerator
      // times inverted denominator, and limbs 0..15 are a combination of that coordinate's square
      // and two cross products of kept coordinates.
      for(int i = 0; i < nonZeroDigits; ++i) {
         int offset = i * 64;
         int[] limbs = new int[96];
         System.arraycopy(saved, offset, limbs, 32, 64);
         int outOff = i * 16;
         Fp2Element.mulTo(numerators, outOff, denominators, outOff, limbs, 16, work, 186);
         Fp2Element.sqrWide(limbs, 16, work, 0, work, 186);
         Fp2Element.mulWide(saved, offset, saved, offset + 48, work, 34, work, 186);
         Fp2Element.mulWide(saved, offset + 16, saved, offset + 32, work, 68, work, 186);
         Sm9Field.combine4(work, 17, -4L, 51, -2L, 85, 6L, 136, 1L, work, 153);
         Sm9Field.reduce(153, 0, work, limbs);
         Sm9Field.combine3(work, 0, 2L, 34, 1L, 68, -3L, work, 153);
         Sm9Field.reduce(153, 8, work, limbs);
         powers[i] = new Fp12Element(limbs);
      }

      Arrays.fill(numerators, 0);
      Arrays.fill(denominators, 0);
      Arrays.fill(prefix, 0);
      Arrays.fill(inverse, 0);
      Arrays.fill(work, 0);
      Fp12Element result = null;
      int powerIndex = 0;

      // Multiplies the rebuilt powers in digit order; powerIndex advances only on nonzero digits,
      // in step with how the copies were saved.
      for(int i = 0; i != finalExpNaf.length; ++i) {
         byte digit = finalExpNaf[i];
         if (digit != 0) {
            Fp12Element term;
            if (digit > 0) {
               term = powers[powerIndex];
            } else {
               term = unitaryInverse(powers[powerIndex]);
            }

            if (result != null) {
               term = result.multiply(term, tmp);
            }

            ++powerIndex;
            result = term;
         }
      }

      Arrays.fill(state, 0);
      Arrays.fill(saved, 0);
      Arrays.fill(tmp, 0);
      return result;
   }

   /**
    * Makes the element the pairing table is built from. A random Fp12 goes through the easy part
    * to easy2, and the result is frobenius(easy2) times the unitaryInverse of (easy2^(t²))⁶, with
    * t = Sm9Curve.PARAM_T.
    */
   public static Fp12Element buildBase() {
      Fp12Element random = new Fp12Element(new Fp4Element(Fp2Element.random(), Fp2Element.random()), new Fp4Element(Fp2Element.random(), Fp2Element.random()), new Fp4Element(Fp2Element.random(), Fp2Element.random()));
      Fp12Element easy = unitaryInverse(random).multiply(random.invert(), new int[690]);
      Fp12Element easy2 = frobeniusSquare(easy).multiply(easy, new int[690]);
      Fp12Element pow2 = expByU(expByU(easy2));
      Fp12Element squared = pow2.square(new int[594]).multiply(pow2, new int[690]).square(new int[594]);
      return frobenius(easy2).multiply(unitaryInverse(squared), new int[690]);
   }

   /**
    * Encodes the element as 384 bytes, 32 per Fp coordinate, with coordinate 11 written first and
    * coordinate 0 last.
    */
   public static byte[] toBytes(Fp12Element value) {
      byte[] out = new byte[384];

      for(int i = 0; i < 12; ++i) {
         Sm9Field.toBytes((11 - i) * 8, i * 32, out, value.limbs);
      }

      return out;
   }

   static {
      frobeniusBase = prime.subtract(BigInteger.valueOf(2L)).modPow(prime.subtract(BigInteger.ONE).divide(BigInteger.valueOf(12L)), prime);
      gamma10 = gammaPower(10);
      gamma9 = gammaPower(9);
      gamma8 = gammaPower(8);
      gamma1 = gammaPower(1);
      gamma2 = gammaPower(2);
      gamma3 = gammaPower(3);
      gamma4 = gammaPower(4);
      gamma5 = gammaPower(5);
      // With length digits, millerLoop writes length − 1 doubling records, one addition record per
      // nonzero digit below the top and two final records; that total equals length plus the
      // nonzero count when the top digit is nonzero.
      int length = ateLoopNaf.length;
      int nonZeroDigits = 0;

      for(int i = 0; i != ateLoopNaf.length; ++i) {
         nonZeroDigits += ateLoopNaf[i] & 1;
      }

      // one line per loop digit plus one per nonzero digit
      ateLoopSteps = length + nonZeroDigits;
   }
}
