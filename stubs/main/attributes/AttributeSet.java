// Stand-in for org.bouncycastle.asn1.ASN1Set (PKCS#8 key attributes): holds the real set, since ASN1Set can't be subclassed outside its package
package attributes;

import org.bouncycastle.asn1.ASN1Set;

public final class AttributeSet {
    public final ASN1Set set;

    public AttributeSet(ASN1Set set) {
        this.set = set;
    }
}
