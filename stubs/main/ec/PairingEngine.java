// Stand-in for org.bouncycastle.math.ec.GLVMultiplier: ctor(curve, endomorphism) -> GLVMultiplier(ECCurve, GLVEndomorphism) on the held SM9 curve
package ec;

import org.bouncycastle.math.ec.GLVMultiplier;

public class PairingEngine extends GLVMultiplier {
    public PairingEngine(curve.Sm9CurveParams curve, endomorphism.GlvMapping mapping) {
        super(curve.curve, mapping);
    }
}
