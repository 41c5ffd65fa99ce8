// Stand-in for org.bouncycastle.crypto.params.DHPublicKeyParameters: ctor(BigInteger, DHParameters)
package params;

import java.math.BigInteger;

import org.bouncycastle.crypto.params.DHParameters;
import org.bouncycastle.crypto.params.DHPublicKeyParameters;

public class DhPublicKeyParams extends DHPublicKeyParameters {
    public DhPublicKeyParams(BigInteger y, DHParameters params) {
        super(y, params);
    }
}
