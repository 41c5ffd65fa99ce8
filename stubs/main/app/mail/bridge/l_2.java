// Plain stand-in for two merged BouncyCastle internals: bcpkix JcaContentVerifierProviderBuilder$SigVerifier (ctor(Signature)) and a PQC WOTS+/XMSS-style signature (ctor(15, sig, authPath): d = signature bytes, p = auth path); only dead copied BC code in MailFolderBridge builds it
package app.mail.bridge;

import java.security.Signature;

public class l_2 {
    public final int kind;
    public Object d;
    public Object p;

    public l_2(Signature signature) {
        this.kind = 0;
        this.d = signature;
    }

    public l_2(int kind, byte[] signature, byte[][] authPath) {
        this.kind = kind;
        this.d = signature;
        this.p = authPath;
    }
}
