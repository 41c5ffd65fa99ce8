// Stand-in for org.bouncycastle.cert.X509CertificateHolder (copy of a real one): c -> toASN1Structure(), c.d -> getTBSCertificate(), .X -> getSubject(), .x -> getIssuer()
package u6;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.Certificate;
import org.bouncycastle.asn1.x509.TBSCertificate;
import org.bouncycastle.cert.X509CertificateHolder;

public class a_2 extends X509CertificateHolder {
    public final Cert c;

    public a_2(X509CertificateHolder real) {
        super(real.toASN1Structure());
        c = new Cert(real.toASN1Structure());
    }

    /** Certificate: d -> getTBSCertificate(). */
    public static final class Cert {
        public final Tbs d;

        Cert(Certificate certificate) {
            d = new Tbs(certificate.getTBSCertificate());
        }
    }

    /** TBSCertificate: X -> getSubject(), x -> getIssuer(). */
    public static final class Tbs {
        public final X500Name X;
        public final X500Name x;

        Tbs(TBSCertificate tbs) {
            X = tbs.getSubject();
            x = tbs.getIssuer();
        }
    }
}
