// Stand-in for org.bouncycastle.pqc.crypto.util.PrivateKeyFactory: createPrivateParams -> createKey(PrivateKeyInfo), wrapped as params.PrivateKeyParams
package keyparams;

import java.io.IOException;

import org.bouncycastle.pqc.legacy.sphincsplus.SPHINCSPlusPrivateKeyParameters;
import org.bouncycastle.pqc.crypto.util.PrivateKeyFactory;

import params.PrivateKeyParams;
import pkcs.PrivateKeyRecord;

public final class Lazies {
    private Lazies() {
    }

    public static Object createPrivateParams(PrivateKeyRecord info) throws IOException {
        // Only SPHINCS+ keys pass this cast; createKey returns other types too.
        return new PrivateKeyParams((SPHINCSPlusPrivateKeyParameters) PrivateKeyFactory.createKey(info.info));
    }
}
