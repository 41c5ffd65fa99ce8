// Stand-in for org.bouncycastle.math.ec.endo.GLVTypeBEndomorphism: ctor(curve, params) -> GLVTypeBEndomorphism(ECCurve, GLVTypeBParameters) on the held SM9 curve
package endomorphism;

import org.bouncycastle.math.ec.endo.GLVTypeBEndomorphism;

public class GlvMapping extends GLVTypeBEndomorphism {
    public GlvMapping(curve.Sm9CurveParams curve, glv.EndomorphismConfig params) {
        super(curve.curve, params);
    }
}
