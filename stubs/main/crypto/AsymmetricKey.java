// Stand-in for org.bouncycastle.crypto.params.AsymmetricKeyParameter: ctor(parameter set, isPrivate) -> AsymmetricKeyParameter(isPrivate), keeping the parameter set as BC's PQC *KeyParameters do
package crypto;

import crypto.key.KeyLevel;

import org.bouncycastle.crypto.params.AsymmetricKeyParameter;

public class AsymmetricKey extends AsymmetricKeyParameter {
    public final KeyLevel parameters;

    public AsymmetricKey(KeyLevel parameters, boolean isPrivate) {
        super(isPrivate);
        this.parameters = parameters;
    }
}
