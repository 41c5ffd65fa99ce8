// Stand-in for org.bouncycastle.crypto.params.CMCEParameters, holding the real parameter set
package cryptoparams;

import org.bouncycastle.crypto.params.CMCEParameters;

public final class McElieceParams {
    public final CMCEParameters real;

    public McElieceParams(CMCEParameters real) {
        this.real = real;
    }
}
