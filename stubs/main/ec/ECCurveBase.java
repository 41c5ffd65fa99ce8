// Stand-in for org.bouncycastle.math.ec.ECCurve, holding the real curve: normalizeAll(points, off, len, iso) -> ECCurve.normalizeAll over the held points
package ec;

import org.bouncycastle.math.ec.ECCurve;
import org.bouncycastle.math.ec.ECFieldElement;
import org.bouncycastle.math.ec.ECPoint;

public class ECCurveBase {
    public final ECCurve curve;

    public ECCurveBase(ECCurve curve) {
        this.curve = curve;
    }

    public void normalizeAll(G1Point[] points, int off, int len, ECFieldElement iso) {
        ECPoint[] real = new ECPoint[points.length];
        for (int i = off; i < off + len; i++) {
            real[i] = points[i] == null ? null : points[i].point;
        }
        curve.normalizeAll(real, off, len, iso);
        for (int i = off; i < off + len; i++) {
            if (real[i] != null) {
                points[i] = new G1Point(real[i]);
            }
        }
    }
}
