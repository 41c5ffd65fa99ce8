// Stand-in for org.bouncycastle.math.ec.endo.GLVTypeBParameters: ctor(kind 4, beta, split) -> GLVTypeBParameters(beta, lambda, split), lambda = n - (36t^3 + 18t^2 + 6t + 2) for SM9's t, the value Sm9Curve computes and drops
package glv;

import java.math.BigInteger;

import org.bouncycastle.math.ec.custom.gm.SM9P256V1Curve;
import org.bouncycastle.math.ec.endo.GLVTypeBParameters;

public class EndomorphismConfig extends GLVTypeBParameters {
    private static final BigInteger T = new BigInteger("600000000058F98A", 16);
    private static final BigInteger LAMBDA = new SM9P256V1Curve().getOrder().subtract(
            T.pow(3).multiply(BigInteger.valueOf(36)).add(T.pow(2).multiply(BigInteger.valueOf(18)))
                    .add(T.multiply(BigInteger.valueOf(6))).add(BigInteger.valueOf(2)));

    public final int kind;

    public EndomorphismConfig(int kind, BigInteger beta, endomorphism.ScalarSplit split) {
        super(beta, LAMBDA, split);
        this.kind = kind;
    }
}
