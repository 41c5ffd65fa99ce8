// Plain stand-in for bcpkix JcaDigestCalculatorProviderBuilder$DigestOutputStream (package-private, merged; kind 2, d = MessageDigest); only dead copied BC code in MailFolderBridge builds it
package h7;

import java.security.MessageDigest;

public class b_2 {
    public final int kind;
    public MessageDigest d;

    public b_2(int kind) {
        this.kind = kind;
    }
}
