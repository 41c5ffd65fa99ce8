// Stand-in for org.bouncycastle.math.ec.WNafUtil: toNaf -> generateNaf(BigInteger)
package ec;

import java.math.BigInteger;

import org.bouncycastle.math.ec.WNafUtil;

public final class CopyContext {
    private CopyContext() {
    }

    public static byte[] toNaf(BigInteger k) {
        return WNafUtil.generateNaf(k);
    }
}
