// Stand-in for org.bouncycastle.operator.jcajce.JcaContentVerifierProviderBuilder (kind 0) / JcaDigestCalculatorProviderBuilder (kind 1), merged: a = helper -> setProvider(Provider); a(holder) -> build(X509CertificateHolder); digestProvider() -> build()
package m9;

import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.operator.ContentVerifierProvider;
import org.bouncycastle.operator.DigestCalculatorProvider;
import org.bouncycastle.operator.OperatorCreationException;
import org.bouncycastle.operator.jcajce.JcaContentVerifierProviderBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;

public class b_2 {
    public final int kind;
    public d_2 a;

    /**
     * kind is kept but never checked, so both build methods work for either kind, unlike the two
     * separate builders.
     */
    public b_2(int kind) {
        this.kind = kind;
    }

    public ContentVerifierProvider a(X509CertificateHolder holder) throws OperatorCreationException, java.security.cert.CertificateException {
        JcaContentVerifierProviderBuilder builder = new JcaContentVerifierProviderBuilder();
        if (a != null) {
            builder.setProvider(a.provider);
        }
        return builder.build(holder);
    }

    public DigestCalculatorProvider digestProvider() throws OperatorCreationException {
        JcaDigestCalculatorProviderBuilder builder = new JcaDigestCalculatorProviderBuilder();
        if (a != null) {
            builder.setProvider(a.provider);
        }
        return builder.build();
    }
}
