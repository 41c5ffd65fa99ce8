// Stand-in for org.bouncycastle.asn1.x509.SubjectPublicKeyInfo: holds the real info
package x509;

import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;

public final class PublicKeyRecord {
    public final SubjectPublicKeyInfo info;

    public PublicKeyRecord(SubjectPublicKeyInfo info) {
        this.info = info;
    }
}
