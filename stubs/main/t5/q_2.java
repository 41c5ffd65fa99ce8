// Stand-in for org.bouncycastle.asn1.ASN1ObjectIdentifier: z -> on(branch), v -> getId()
package t5;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;

public class q_2 extends ASN1ObjectIdentifier {
    public q_2(String identifier) {
        super(identifier);
    }

    public boolean z(ASN1ObjectIdentifier stem) {
        return on(stem);
    }

    public String v() {
        return getId();
    }
}
