// Stand-in for org.bouncycastle.asn1.x509.AlgorithmIdentifier: c -> getAlgorithm(), d -> getParameters()
package s6;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;

public class b_2 extends AlgorithmIdentifier {
    public final t5.q_2 c;
    public final ASN1Encodable d;

    public b_2(t5.q_2 algorithm) {
        super(algorithm);
        this.c = algorithm;
        this.d = null;
    }

    public b_2(t5.q_2 algorithm, ASN1Encodable parameters) {
        super(algorithm, parameters);
        this.c = algorithm;
        this.d = parameters;
    }
}
