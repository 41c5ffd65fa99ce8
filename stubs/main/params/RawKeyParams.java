// Stand-in for org.bouncycastle.crypto.params.KeyParameter: key -> getKey()
package params;

import org.bouncycastle.crypto.params.KeyParameter;

public class RawKeyParams extends KeyParameter {
    public final byte[] key;

    public RawKeyParams(byte[] key) {
        super(key);
        this.key = getKey();
    }
}
