// Stand-in for org.bouncycastle.asn1.bc.BCObjectIdentifiers: H -> sphincsPlus
package v5;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.bc.BCObjectIdentifiers;

public final class a_2 {
    public static final ASN1ObjectIdentifier H = BCObjectIdentifiers.sphincsPlus;

    private a_2() {
    }
}
