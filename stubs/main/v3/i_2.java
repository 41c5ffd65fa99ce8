// Stand-in for an R8-merged class, crypto role: (builder, 26) org.bouncycastle.operator.DigestCalculatorProvider from JcaDigestCalculatorProviderBuilder.build(); d = the builder
package v3;

import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.operator.DigestCalculator;
import org.bouncycastle.operator.DigestCalculatorProvider;
import org.bouncycastle.operator.OperatorCreationException;

public class i_2 implements DigestCalculatorProvider {
    public final int kind;
    public final Object d;
    private final DigestCalculatorProvider real;

    public i_2(Object value, int kind) {
        this.kind = kind;
        this.d = value;
        try {
            this.real = kind == 26 ? ((m9.b_2) value).digestProvider() : null;
        } catch (OperatorCreationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public DigestCalculator get(AlgorithmIdentifier algorithm) throws OperatorCreationException {
        return real.get(algorithm);
    }
}
