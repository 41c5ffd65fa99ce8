// Stand-in for org.bouncycastle.crypto.digests.SHAKEDigest: feed -> update(byte[], int, int), squeeze -> doFinal(byte[], int, int)
package digests;

import org.bouncycastle.crypto.digests.SHAKEDigest;

public class ShakeHash extends SHAKEDigest {
    public ShakeHash(int bitLength) {
        super(bitLength);
    }

    public void feed(byte[] in, int off, int len) {
        update(in, off, len);
    }

    public int squeeze(byte[] out, int off, int len) {
        return doFinal(out, off, len);
    }
}
