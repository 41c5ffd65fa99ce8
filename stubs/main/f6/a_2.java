// Plain stand-in for a BouncyCastle pkix OID holder of legacy composite signature algorithms (newer bcpkix; none in 1.86): a.n(oid) -> membership; only dead copied verifier code in MailFolderBridge asks
package f6;

import java.util.Collections;
import java.util.Set;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;

public final class a_2 {
    public static final a_2 a = new a_2(Collections.<ASN1ObjectIdentifier>emptySet());

    private final Set<ASN1ObjectIdentifier> oids;

    private a_2(Set<ASN1ObjectIdentifier> oids) {
        this.oids = oids;
    }

    public boolean n(ASN1ObjectIdentifier oid) {
        return oids.contains(oid);
    }
}
