// Stand-in for org.bouncycastle.pqc.crypto.util.PublicKeyFactory: create -> createKey(SubjectPublicKeyInfo), wrapped as params.PublicKeyParams
package parsing;

import java.io.IOException;

import org.bouncycastle.pqc.legacy.sphincsplus.SPHINCSPlusPublicKeyParameters;
import org.bouncycastle.pqc.crypto.util.PublicKeyFactory;

import params.PublicKeyParams;
import x509.PublicKeyRecord;

public final class PublicParamsFactory {
    private PublicParamsFactory() {
    }

    public static Object create(PublicKeyRecord info) throws IOException {
        // A key that is not SPHINCS+ throws ClassCastException here, whereas createKey returns it.
        return new PublicKeyParams((SPHINCSPlusPublicKeyParameters) PublicKeyFactory.createKey(info.info));
    }
}
