// Stand-in for org.bouncycastle.crypto.digests.SkeinEngine's private UBI: process -> the public route SkeinEngine.update(byte[],int,int) (the chain argument is kept by the real engine)
package digests;

public final class SkeinEngine {
    private final org.bouncycastle.crypto.digests.SkeinEngine real;

    public SkeinEngine(org.bouncycastle.crypto.digests.SkeinEngine real) {
        this.real = real;
    }

    public void process(byte[] in, int off, int len, long[] chain) {
        real.update(in, off, len);
    }
}
