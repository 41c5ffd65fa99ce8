// Stand-in for org.bouncycastle.crypto.params.KeyParameter
package r7;

import org.bouncycastle.crypto.params.KeyParameter;

public class z0_2 extends KeyParameter {
    public z0_2(byte[] key) {
        super(key);
    }

    public z0_2(byte[] key, int keyOff, int keyLen) {
        super(key, keyOff, keyLen);
    }
}
