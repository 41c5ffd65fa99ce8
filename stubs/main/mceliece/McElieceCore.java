// Plain stand-in for BC org.bouncycastle.crypto.kems.cmce.CMCEEngine's package-private state: forParams -> CMCEEngine.getInstance (cipherTextSize() -> getCipherTextSize()); the sizes from the parameter set (n, t, m) as CMCEEngine sets them; gf (GF) and syndrome are package-private and not served; only a dead CMCE extractor copy in DynamicHolder uses it
package mceliece;

import org.bouncycastle.crypto.kems.cmce.CMCEEngine;
import org.bouncycastle.crypto.params.CMCEParameters;

public class McElieceCore {
    private final CMCEEngine engine;
    public final int sysN;
    public final int sysT;
    public final int gfMask;
    public final int irrBytes;
    public final int condBytes;
    public final int pkRows;
    public final int syndBytes;
    public final boolean usePadding;
    public final boolean checkConfirm;
    public final BenesNetwork benes;
    public final Field gf = new Field();

    private McElieceCore(CMCEParameters params) {
        this.engine = CMCEEngine.getInstance(params);
        int m = params.getM();
        this.sysN = params.getN();
        this.sysT = params.getT();
        this.gfMask = (1 << m) - 1;
        this.irrBytes = sysT * 2;
        this.condBytes = (1 << (m - 4)) * (2 * m - 1);
        this.pkRows = sysT * m;
        this.syndBytes = (pkRows + 7) / 8;
        this.usePadding = pkRows % 8 != 0;
        this.checkConfirm = params.isPc();
        this.benes = new BenesNetwork(sysN, sysT);
    }

    public static McElieceCore forParams(cryptoparams.McElieceParams params) {
        return new McElieceCore(params.real);
    }

    public int cipherTextSize() {
        return engine.getCipherTextSize();
    }

    public void syndrome(short[] out, short[] inverses, short[] support, byte[] received) {
        throw new UnsupportedOperationException("Classic McEliece syndrome, not served");
    }

    /** Plain stand-in for the package-private GF12/GF13 arithmetic. */
    public static final class Field {
        public short mul(short a, short b) {
            throw new UnsupportedOperationException("Classic McEliece GF, not served");
        }

        public int mulWide(short a, short b) {
            throw new UnsupportedOperationException("Classic McEliece GF, not served");
        }

        public short reduce(int x) {
            throw new UnsupportedOperationException("Classic McEliece GF, not served");
        }

        public short inv(short a) {
            throw new UnsupportedOperationException("Classic McEliece GF, not served");
        }

        public short frac(short den, short num) {
            throw new UnsupportedOperationException("Classic McEliece GF, not served");
        }
    }
}
