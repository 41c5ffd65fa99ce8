// Stand-in for org.bouncycastle.operator.jcajce.OperatorHelper (package-private): ctor(helper) keeps the provider of r0.b_2's ProviderJcaJceHelper role (-> the builders' setProvider); a/b/c -> createDigest / createRawSignature / createSignature through the JCA with that provider
package m9;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.Provider;
import java.security.Signature;

import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.operator.DefaultAlgorithmNameFinder;

public class d_2 {
    public final Provider provider;

    public d_2(r0.b_2 helper) {
        this.provider = helper.provider;
    }

    public MessageDigest a(AlgorithmIdentifier algorithm) throws GeneralSecurityException {
        return MessageDigest.getInstance(new DefaultAlgorithmNameFinder().getAlgorithmName(algorithm), provider);
    }

    /** The raw signature of a digest-then-sign algorithm; null where there is none. */
    public Signature b(AlgorithmIdentifier algorithm) {
        return null;
    }

    public Signature c(AlgorithmIdentifier algorithm) throws GeneralSecurityException {
        return Signature.getInstance(new DefaultAlgorithmNameFinder().getAlgorithmName(algorithm), provider);
    }
}
