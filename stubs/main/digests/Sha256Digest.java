// Stand-in for org.bouncycastle.crypto.digests.SHAKEDigest: absorb -> update(byte[],int,int), squeeze -> doOutput, finish -> doFinal(byte[],int,int)
package digests;

import org.bouncycastle.crypto.CryptoServicePurpose;
import org.bouncycastle.crypto.digests.SHAKEDigest;

public class Sha256Digest extends SHAKEDigest {
    public Sha256Digest(int bitLength, CryptoServicePurpose purpose) {
        super(bitLength, purpose);
    }

    public void absorb(byte[] in, int off, int len) {
        update(in, off, len);
    }

    public int squeeze(byte[] out, int off, int len) {
        return doOutput(out, off, len);
    }

    public int finish(byte[] out, int off, int len) {
        return doFinal(out, off, len);
    }
}
