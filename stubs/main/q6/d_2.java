// Stand-in for org.bouncycastle.asn1.x500.X500Name: h -> getInstance(Object), k(oid) -> getRDNs(ASN1ObjectIdentifier) (RDN h() -> getFirst(), AttributeTypeAndValue d -> getValue())
package q6;

import java.util.ArrayList;
import java.util.List;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;

public class d_2 {
    public final X500Name name;

    private d_2(X500Name name) {
        this.name = name;
    }

    public static d_2 h(Object source) {
        return new d_2(X500Name.getInstance(source));
    }

    public List<Rdn> k(ASN1ObjectIdentifier type) {
        List<Rdn> out = new ArrayList<>();
        // getRDNs gives an array; here it becomes a fresh list of wrappers.
        for (RDN rdn : name.getRDNs(type)) {
            out.add(new Rdn(rdn));
        }
        return out;
    }

    /** RDN: h() -> getFirst(). */
    public static final class Rdn {
        public final RDN rdn;

        Rdn(RDN rdn) {
            this.rdn = rdn;
        }

        public Value h() {
            return rdn.getFirst() == null ? null : new Value(rdn.getFirst().getValue());
        }
    }

    /** AttributeTypeAndValue: d -> getValue(). */
    public static final class Value {
        public final ASN1Encodable d;

        Value(ASN1Encodable d) {
            this.d = d;
        }
    }
}
