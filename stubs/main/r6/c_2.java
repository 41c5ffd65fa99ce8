// Stand-in for org.bouncycastle.asn1.x500.style.BCStyle: b -> CN, c -> EmailAddress
package r6;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x500.style.BCStyle;

public final class c_2 {
    public static final ASN1ObjectIdentifier b = BCStyle.CN;
    public static final ASN1ObjectIdentifier c = BCStyle.EmailAddress;

    private c_2() {
    }
}
