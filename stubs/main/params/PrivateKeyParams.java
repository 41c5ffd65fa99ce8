// Stand-in for org.bouncycastle.pqc.legacy.sphincsplus.SPHINCSPlusPrivateKeyParameters: encoded -> getEncoded(), parameters.name -> getParameters().getName()
package params;

import org.bouncycastle.pqc.legacy.sphincsplus.SPHINCSPlusPrivateKeyParameters;

public final class PrivateKeyParams {
    public final SPHINCSPlusPrivateKeyParameters key;
    public final byte[] encoded;
    public final PublicKeyParams.ParameterSet parameters;

    public PrivateKeyParams(SPHINCSPlusPrivateKeyParameters key) {
        this.key = key;
        this.encoded = key.getEncoded();
        // Unlike the library's getParameters(), which gives the full parameter object, this keeps
        // only its name.
        this.parameters = new PublicKeyParams.ParameterSet(key.getParameters().getName());
    }
}
