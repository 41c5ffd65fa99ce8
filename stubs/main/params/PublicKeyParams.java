// Stand-in for org.bouncycastle.pqc.legacy.sphincsplus.SPHINCSPlusPublicKeyParameters: encoded -> getEncoded(), parameters.name -> getParameters().getName()
package params;

import org.bouncycastle.pqc.legacy.sphincsplus.SPHINCSPlusPublicKeyParameters;

public final class PublicKeyParams {
    public final SPHINCSPlusPublicKeyParameters key;
    public final byte[] encoded;
    public final ParameterSet parameters;

    public PublicKeyParams(SPHINCSPlusPublicKeyParameters key) {
        this.key = key;
        this.encoded = key.getEncoded();
        // Unlike the library's getParameters(), which gives the full parameter object, this keeps
        // only the name.
        this.parameters = new ParameterSet(key.getParameters().getName());
    }

    /** The parameter set's name (SPHINCSPlusParameters.getName()). */
    public static final class ParameterSet {
        public final String name;

        public ParameterSet(String name) {
            this.name = name;
        }
    }
}
