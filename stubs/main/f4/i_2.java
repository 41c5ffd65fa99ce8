// Stand-in for org.bouncycastle.cms.SignerInformationVerifier: fields q, p, c, d -> the ctor's (CMSSignatureAlgorithmNameGenerator, SignatureAlgorithmIdentifierFinder, ContentVerifierProvider, DigestCalculatorProvider); build() makes the real verifier
package f4;

import org.bouncycastle.cms.CMSSignatureAlgorithmNameGenerator;
import org.bouncycastle.cms.SignerInformationVerifier;
import org.bouncycastle.operator.ContentVerifierProvider;
import org.bouncycastle.operator.DigestCalculatorProvider;
import org.bouncycastle.operator.SignatureAlgorithmIdentifierFinder;

public class i_2 {
    public CMSSignatureAlgorithmNameGenerator q;
    public SignatureAlgorithmIdentifierFinder p;
    public ContentVerifierProvider c;
    public DigestCalculatorProvider d;

    public SignerInformationVerifier build() {
        return new SignerInformationVerifier(q, p, c, d);
    }
}
