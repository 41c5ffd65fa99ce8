// Stand-in for org.bouncycastle.crypto.digests.SkeinEngine (the public engine behind SkeinMac): ctor -> SkeinEngine(int,int), init -> init(SkeinParameters), finishMac -> doFinal, macSize -> getOutputSize(), cipher.blockSize -> getBlockSize(), ubiInit -> reset(); chain / initialChain are plain arrays (the engine keeps its own)
package digests;

import params.SkeinKeyedParams;

import org.bouncycastle.crypto.params.SkeinParameters;

public final class SkeinState {
    public final org.bouncycastle.crypto.digests.SkeinEngine real;
    public final Cipher cipher;
    public final int macSize;
    public final long[] chain;
    public final long[] initialChain;
    public final byte[] singleByte = new byte[1];
    public SkeinEngine engine;

    public SkeinState(int stateBits, int macBits) {
        real = new org.bouncycastle.crypto.digests.SkeinEngine(stateBits, macBits);
        cipher = new Cipher(real.getBlockSize());
        macSize = real.getOutputSize();
        chain = new long[stateBits / 64];
        initialChain = new long[stateBits / 64];
    }

    public void init(SkeinKeyedParams params) {
        real.init(new SkeinParameters.Builder(params.values).build());
        engine = new SkeinEngine(real);
    }

    public void ubiInit(int type) {
        real.reset();
    }

    public int finishMac(byte[] out, int off) {
        return real.doFinal(out, off);
    }

    /** The block cipher's block size in bytes. */
    public static final class Cipher {
        public final int blockSize;

        Cipher(int blockSize) {
            this.blockSize = blockSize;
        }
    }
}
