// Plain stand-in for org.bouncycastle.pqc.crypto.xmss.WOTSPlusParameters (package-private): a = getTreeDigestSize() (n), b = getLen(), c = len1, d = len2, e = treeDigest
package z7;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;

public class j_2 {
    public int a;
    public int b;
    public int c;
    public int d;
    public ASN1ObjectIdentifier e;
}
