// Stand-in for org.bouncycastle.asn1.pkcs.PrivateKeyInfo: holds the real info; attributes -> getAttributes()
package pkcs;

import attributes.AttributeSet;

import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;

public final class PrivateKeyRecord {
    public final PrivateKeyInfo info;
    public final AttributeSet attributes;

    public PrivateKeyRecord(PrivateKeyInfo info) {
        this.info = info;
        this.attributes = info.getAttributes() == null ? null : new AttributeSet(info.getAttributes());
    }
}
