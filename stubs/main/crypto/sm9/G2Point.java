// Plain stand-in for an SM9 G2 point in the limb form of the copied pairing (bcprov 1.86's org.bouncycastle.math.ec.sm9.SM9G2Point keeps package-private BigInteger Fp2 coordinates): x, y, infinity, lineCache (the cached Miller-loop lines)
package crypto.sm9;

public final class G2Point {
    public final Fp2Element x;
    public final Fp2Element y;
    public final boolean infinity;
    public int[] lineCache;

    public G2Point(Fp2Element x, Fp2Element y) {
        this.x = x;
        this.y = y;
        this.infinity = false;
    }
}
