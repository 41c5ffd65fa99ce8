// Plain stand-in for BC Classic McEliece org.bouncycastle.crypto.kems.cmce.BENES / BENES13 (package-private): transpose -> BENES.transpose_64x64(out, in, off), layerIn -> BENES13.layer_in, layerEx -> BENES13.layer_ex; sysN / sysT -> SYS_N / SYS_T; only a dead CMCE extractor copy in DynamicHolder calls it
package mceliece;

public class BenesNetwork {
    public final int sysN;
    public final int sysT;

    public BenesNetwork(int sysN, int sysT) {
        this.sysN = sysN;
        this.sysT = sysT;
    }

    public static void transpose(int off, long[] out, long[] in) {
        throw new UnsupportedOperationException("Classic McEliece Benes transpose, not served");
    }

    public static void layerIn(int lgs, long[] data, long[] bits) {
        throw new UnsupportedOperationException("Classic McEliece Benes layer, not served");
    }

    public static void layerEx(int lgs, long[] data, long[] bits) {
        throw new UnsupportedOperationException("Classic McEliece Benes layer, not served");
    }
}
