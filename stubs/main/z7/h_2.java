// Plain stand-in for org.bouncycastle.pqc.crypto.xmss.KeyedHashFunctions (package-private): b(key, 3, address) = PRF, a(kind, 0, key, in, out) = the keyed F/H/PRF into out; only a dead WOTS+ copy in MailFolderBridge uses it
package z7;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;

public class h_2 {
    public final ASN1ObjectIdentifier treeDigest;
    public final int digestSize;

    public h_2(ASN1ObjectIdentifier treeDigest, int digestSize) {
        this.treeDigest = treeDigest;
        this.digestSize = digestSize;
    }

    public byte[] b(byte[] key, int kind, byte[] address) {
        throw new UnsupportedOperationException("XMSS keyed PRF, not served");
    }

    public void a(int kind, int offset, byte[] key, byte[] in, byte[] out) {
        throw new UnsupportedOperationException("XMSS keyed hash, not served");
    }
}
