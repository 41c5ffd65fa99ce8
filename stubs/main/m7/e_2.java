// Stand-in for org.bouncycastle.crypto.macs.HMac: d = getMacSize()
package m7;

import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.macs.HMac;

public class e_2 extends HMac {
    public final int d;

    public e_2(Digest digest) {
        super(digest);
        this.d = getMacSize();
    }
}
