// Stand-in for org.bouncycastle.pqc.crypto.xmss.XMSSMTParameters (type of a dead copied XMSS^MT builder's parameter)
package r7;

import org.bouncycastle.crypto.Digest;
import org.bouncycastle.pqc.crypto.xmss.XMSSMTParameters;

public class a3_2 {
    public final XMSSMTParameters params;

    public a3_2(int height, int layers, Digest digest) {
        this.params = new XMSSMTParameters(height, layers, digest);
    }
}
