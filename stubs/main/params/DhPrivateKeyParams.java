// Stand-in for org.bouncycastle.crypto.params.DHPrivateKeyParameters: ctor(BigInteger, DHParameters)
package params;

import java.math.BigInteger;

import org.bouncycastle.crypto.params.DHParameters;
import org.bouncycastle.crypto.params.DHPrivateKeyParameters;

public class DhPrivateKeyParams extends DHPrivateKeyParameters {
    public DhPrivateKeyParams(BigInteger x, DHParameters params) {
        super(x, params);
    }
}
