// Stand-in for org.bouncycastle.crypto.params.GOST3410PublicKeyParameters: y -> getY()
package cryptoparams;

import java.math.BigInteger;

import org.bouncycastle.crypto.params.GOST3410PublicKeyParameters;

public class GostPublicKey extends GostKeyParams {
    public final BigInteger y;

    public GostPublicKey(GOST3410PublicKeyParameters key) {
        super(key);
        this.y = key.getY();
    }
}
