// Stand-in for org.bouncycastle.crypto.params.CMCEPrivateKeyParameters: params -> getParameters(), keyBytes -> the private key bytes, destroyed -> isDestroyed()
package cryptoparams;

import org.bouncycastle.crypto.params.CMCEPrivateKeyParameters;

public class McEliecePrivateParams extends CMCEPrivateKeyParameters {
    public final Object params;
    public final byte[] keyBytes;
    public boolean destroyed;

    public McEliecePrivateParams(McElieceParams params, byte[] keyBytes) {
        super(params.real, keyBytes);
        this.params = params;
        this.keyBytes = keyBytes;
    }

    @Override
    public synchronized void destroy() {
        super.destroy();
        destroyed = true;
    }
}
