// Stand-in for org.bouncycastle.pqc.crypto.xmss.XMSSUtil plus the WOTSPlus length checks: l -> log2, w -> "size of <name> needs to be equal to size of digest" check
package z7;

import org.bouncycastle.pqc.crypto.xmss.XMSSUtil;

public final class b_2 {
    private b_2() {
    }

    public static int l(int value) {
        return XMSSUtil.log2(value);
    }

    public static void w(byte[] bytes, String name, int size) {
        if (bytes == null) {
            throw new NullPointerException(name + " == null");
        }
        if (bytes.length != size) {
            throw new IllegalArgumentException("size of " + name + " needs to be equal to size of digest");
        }
    }
}
