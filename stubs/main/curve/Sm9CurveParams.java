// Stand-in for the SM9 BN curve org.bouncycastle.math.ec.custom.gm.SM9P256V1Curve (an ECCurve.AbstractFp), held inside: order -> getOrder(), field -> getField(), createPoint / decodePoint -> the real points as ec.G1Point, sameCurve -> equals
package curve;

import java.math.BigInteger;

import ec.ECCurveBase;
import ec.G1Point;

import org.bouncycastle.math.ec.custom.gm.SM9P256V1Curve;
import org.bouncycastle.math.field.FiniteField;

public final class Sm9CurveParams extends ECCurveBase {
    public final BigInteger order;
    public final FiniteField field;

    public Sm9CurveParams() {
        super(new SM9P256V1Curve());
        this.order = curve.getOrder();
        this.field = curve.getField();
    }

    public G1Point createPoint(BigInteger x, BigInteger y) {
        return new G1Point(curve.createPoint(x, y));
    }

    public G1Point decodePoint(byte[] encoded) {
        return new G1Point(curve.decodePoint(encoded));
    }

    public boolean sameCurve(ECCurveBase other) {
        return other != null && curve.equals(other.curve);
    }
}
