// Plain stand-in for two merged bcpkix internals: DefaultCMSSignatureAlgorithmNameGenerator's name maps (c = digest names, d = encryption names, p = explicit names) and JcaContentVerifierProviderBuilder$1 (p = operator helper, d = X509Certificate); only dead copied BC code in MailFolderBridge reads it
package app.mail.bridge;

public class m_2 {
    public Object c;
    public Object d;
    public Object p;
}
