// Stand-in for org.bouncycastle.crypto.constraints.DefaultServiceProperties: ctor(name, DHParameters, purpose) -> DefaultServiceProperties(name, ConstraintUtils.bitsOfSecurityFor(p), params, purpose)
package common;

import org.bouncycastle.crypto.CryptoServicePurpose;
import org.bouncycastle.crypto.constraints.ConstraintUtils;
import org.bouncycastle.crypto.constraints.DefaultServiceProperties;
import org.bouncycastle.crypto.params.DHParameters;

public class KeyGenRequest extends DefaultServiceProperties {
    public KeyGenRequest(String name, DHParameters params, CryptoServicePurpose purpose) {
        super(name, ConstraintUtils.bitsOfSecurityFor(params.getP()), params, purpose);
    }
}
