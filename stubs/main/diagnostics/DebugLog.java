// Stand-in for org.bouncycastle.pqc.crypto.util.PrivateKeyInfoFactory: encodePrivate -> createPrivateKeyInfo(AsymmetricKeyParameter, ASN1Set)
package diagnostics;

import java.io.IOException;

import attributes.AttributeSet;

import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.pqc.crypto.util.PrivateKeyInfoFactory;

import params.PrivateKeyParams;

public final class DebugLog {
    private DebugLog() {
    }

    public static PrivateKeyInfo encodePrivate(PrivateKeyParams params, AttributeSet attributes) throws IOException {
        return PrivateKeyInfoFactory.createPrivateKeyInfo(params.key, attributes == null ? null : attributes.set);
    }
}
