// Stand-in for org.bouncycastle.asn1.ASN1Encodable (the same interface)
package t5;

import org.bouncycastle.asn1.ASN1Encodable;

public interface g_2 extends ASN1Encodable {
}
