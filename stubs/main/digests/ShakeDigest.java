// Stand-in for org.bouncycastle.crypto.digests.SHAKEDigest: ctor(bits, l_2 purpose) -> SHAKEDigest(int, CryptoServicePurpose)
package digests;

import org.bouncycastle.crypto.digests.SHAKEDigest;

public class ShakeDigest extends SHAKEDigest {
    public ShakeDigest(int bitLength) {
        super(bitLength);
    }

    public ShakeDigest(int bitLength, bccrypto.l_2 purpose) {
        super(bitLength, purpose.real());
    }
}
