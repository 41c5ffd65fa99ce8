// Stand-in for org.bouncycastle.math.ec.ECPoint (an SM9 G1 point), holding the real point: normalize(), checkNormalized() -> isNormalized() check, x -> getXCoord(), getAffineY() -> getAffineYCoord()
package curve;

import org.bouncycastle.math.ec.ECFieldElement;
import org.bouncycastle.math.ec.ECPoint;

public final class G1Point {
    public final ECPoint point;
    public final ECFieldElement x;

    public G1Point(ECPoint point) {
        this.point = point;
        this.x = point.getXCoord();
    }

    public G1Point normalize() {
        return new G1Point(point.normalize());
    }

    public void checkNormalized() {
        if (!point.isNormalized()) {
            throw new IllegalStateException("point not in normal form");
        }
    }

    public ECFieldElement getAffineY() {
        return point.getAffineYCoord();
    }
}
