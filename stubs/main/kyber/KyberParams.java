// Plain stand-in for org.bouncycastle.crypto.kems.mlkem.MLKEMEngine (package-private): k -> getK(), sizes from the ML-KEM parameter sets (k = 2, 3, 4)
package kyber;

public final class KyberParams {
    public final int k;
    public final int eta1;
    public final int polyVecBytes;
    public final int polyVecCompressedBytes;
    public final int polyCompressedBytes;
    public final int cipherTextBytes;

    public KyberParams(int k) {
        this.k = k;
        this.eta1 = k == 2 ? 3 : 2;
        this.polyVecBytes = k * 384;
        this.polyVecCompressedBytes = k * (k == 4 ? 352 : 320);
        this.polyCompressedBytes = k == 4 ? 160 : 128;
        this.cipherTextBytes = polyVecCompressedBytes + polyCompressedBytes;
    }
}
