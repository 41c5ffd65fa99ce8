// Stand-in for org.bouncycastle.cert.jcajce.ProviderCertHelper (package-private): ctor(Provider), read by r0.b_2's converter role -> JcaX509CertificateConverter.setProvider(Provider)
package v6;

import java.security.Provider;

public class d_2 {
    public final Provider provider;

    public d_2(Provider provider) {
        this.provider = provider;
    }
}
