// Plain stand-in for org.bouncycastle.pqc.crypto.sphincsplus.NodeEntry (package-private): a = nodeValue, b = nodeHeight
package y7;

public class c_2 {
    public final byte[] a;
    public final int b;

    public c_2(byte[] nodeValue, int nodeHeight) {
        this.a = nodeValue;
        this.b = nodeHeight;
    }
}
