// Plain stand-in for org.bouncycastle.pqc.crypto.sphincsplus.WotsPlus (package-private, absent from bcprov 1.86): a = engine, b = base_w, c = chain; only a dead SPHINCS+ copy in MailFolderBridge uses it
package y7;

public class a_2 {
    public final f_2 a;

    public a_2(f_2 engine) {
        this.a = engine;
    }

    public void b(byte[] msg, int msgOff, int[] out, int outOff, int outLen) {
        throw new UnsupportedOperationException("SPHINCS+ base_w, not served");
    }

    public byte[] c(byte[] x, int start, int steps, byte[] pkSeed, r0.b_2 adrs) {
        throw new UnsupportedOperationException("SPHINCS+ WOTS+ chain, not served");
    }
}
