// Stand-in for org.bouncycastle.pqc.crypto.xmss.XMSSParameters (type of a dead copied XMSS builder's parameter)
package r7;

import org.bouncycastle.crypto.Digest;
import org.bouncycastle.pqc.crypto.xmss.XMSSParameters;

public class w2_2 {
    public final XMSSParameters params;

    public w2_2(int height, Digest digest) {
        this.params = new XMSSParameters(height, digest);
    }
}
