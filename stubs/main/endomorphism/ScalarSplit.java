// Stand-in for org.bouncycastle.math.ec.endo.ScalarSplitParameters (the same constructor)
package endomorphism;

import java.math.BigInteger;

import org.bouncycastle.math.ec.endo.ScalarSplitParameters;

public class ScalarSplit extends ScalarSplitParameters {
    public ScalarSplit(BigInteger[] v1, BigInteger[] v2, BigInteger g1, BigInteger g2, int bits) {
        super(v1, v2, g1, g2, bits);
    }
}
