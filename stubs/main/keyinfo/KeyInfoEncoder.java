// Stand-in for org.bouncycastle.pqc.crypto.util.SubjectPublicKeyInfoFactory: encodePublic -> createSubjectPublicKeyInfo(AsymmetricKeyParameter)
package keyinfo;

import java.io.IOException;

import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.pqc.crypto.util.SubjectPublicKeyInfoFactory;

import params.PublicKeyParams;

public final class KeyInfoEncoder {
    private KeyInfoEncoder() {
    }

    public static SubjectPublicKeyInfo encodePublic(PublicKeyParams params) throws IOException {
        return SubjectPublicKeyInfoFactory.createSubjectPublicKeyInfo(params.key);
    }
}
