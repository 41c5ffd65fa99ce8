// Stand-in for org.bouncycastle.math.ec.ECPoint (an SM9 G1 point made by the real curve), holding the real point: curve -> getCurve(), x -> getXCoord(), getY() -> getYCoord(), getAffineY() -> getAffineYCoord(), normalize(), isInfinity(), isValid(false, true) -> isValid(), checkNormalized() -> isNormalized() check
package ec;

import org.bouncycastle.math.ec.ECFieldElement;
import org.bouncycastle.math.ec.ECPoint;

public final class G1Point {
    public final ECPoint point;
    public final ECCurveBase curve;
    public final ECFieldElement x;

    public G1Point(ECPoint point) {
        this.point = point;
        this.curve = new ECCurveBase(point.getCurve());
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

    public ECFieldElement getY() {
        return point.getYCoord();
    }

    public ECFieldElement getAffineY() {
        return point.getAffineYCoord();
    }

    public boolean isInfinity() {
        return point.isInfinity();
    }

    /** ECPoint.isValid() is implIsValid(false, true), the only form the copies ask for. */
    public boolean isValid(boolean decompressed, boolean checkOrder) {
        return point.isValid();
    }
}
