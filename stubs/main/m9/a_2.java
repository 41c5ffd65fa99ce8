// Plain stand-in for bcpkix org.bouncycastle.operator.jcajce.JcaContentVerifierProviderBuilder$RawSigVerifier (private inner; q = rawSignature); only dead copied builder code in MailFolderBridge builds it
package m9;

import java.security.Signature;

public class a_2 extends app.mail.bridge.l_2 {
    public Signature q;

    public a_2(Signature signature) {
        super(signature);
    }
}
