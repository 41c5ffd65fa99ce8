// Stand-in for org.bouncycastle.crypto.params.FrodoKEMParameters (the KEM parameter set of a copied extractor), holding the real one
package keys;

import org.bouncycastle.crypto.params.FrodoKEMParameters;

public final class KeyParameterSet {
    public final FrodoKEMParameters real;

    public KeyParameterSet(FrodoKEMParameters real) {
        this.real = real;
    }
}
