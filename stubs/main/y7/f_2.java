// Plain stand-in for org.bouncycastle.pqc.crypto.sphincsplus.SPHINCSPlusEngine (package-private, absent from bcprov 1.86): a = N, b = WOTS_LOGW, c = WOTS_LEN, d = WOTS_LEN1, e = WOTS_LEN2, j = H_PRIME; b(..) = H, d(..) = PRF, f(..) = T_l; only a dead SPHINCS+ copy in MailFolderBridge uses it
package y7;

public class f_2 {
    public int a;
    public int b;
    public int c;
    public int d;
    public int e;
    public int j;

    public byte[] b(byte[] pkSeed, r0.b_2 adrs, byte[] m1, byte[] m2) {
        throw new UnsupportedOperationException("SPHINCS+ H, not served");
    }

    public byte[] d(r0.b_2 adrs, byte[] pkSeed, byte[] skSeed) {
        throw new UnsupportedOperationException("SPHINCS+ PRF, not served");
    }

    public byte[] f(r0.b_2 adrs, byte[] pkSeed, byte[] m) {
        throw new UnsupportedOperationException("SPHINCS+ T_l, not served");
    }
}
