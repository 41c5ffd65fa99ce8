// Stand-in for org.bouncycastle.crypto.params.DHParameters: p -> getP(), order -> getQ()
package params;

import java.math.BigInteger;

import org.bouncycastle.crypto.params.DHParameters;

public class DhDomainParams extends DHParameters {
    public final BigInteger p;
    public final BigInteger order;

    public DhDomainParams(BigInteger p, BigInteger g, BigInteger q) {
        super(p, g, q);
        this.p = getP();
        this.order = getQ();
    }
}
