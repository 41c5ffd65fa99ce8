// Stand-in for org.bouncycastle.crypto.params.FrodoKEMPrivateKeyParameters: getEncoded(); parameters -> getParameters() as a KeyParameterSet
package keys;

import org.bouncycastle.crypto.params.FrodoKEMPrivateKeyParameters;

public class KeyParams extends FrodoKEMPrivateKeyParameters {
    public final KeyParameterSet parameters;

    public KeyParams(KeyParameterSet parameters, byte[] privateKey) {
        super(parameters.real, privateKey);
        this.parameters = parameters;
    }
}
