// Stand-in for org.bouncycastle.crypto.params.GOST3410PrivateKeyParameters: x -> getX(), destroyed -> isDestroyed()
package cryptoparams;

import java.math.BigInteger;

import org.bouncycastle.crypto.params.GOST3410PrivateKeyParameters;

public class GostPrivateKey extends GostKeyParams {
    public final BigInteger x;
    public boolean destroyed;

    public GostPrivateKey(GOST3410PrivateKeyParameters key) {
        super(key);
        this.x = key.getX();
        // A snapshot taken here: destroying key later leaves this field unchanged.
        this.destroyed = key.isDestroyed();
    }
}
