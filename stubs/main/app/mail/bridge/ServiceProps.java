// Stand-in for org.bouncycastle.crypto.constraints.DefaultServiceProperties as BC's GOST3410 signer builds it (Utils.getDefaultProperties: bits of security from the key's prime), as a bccrypto.k_2 for r_2.a
package app.mail.bridge;

import bccrypto.k_2;
import bccrypto.l_2;

import org.bouncycastle.crypto.constraints.ConstraintUtils;

public final class ServiceProps implements k_2 {
    private final String name;
    private final cryptoparams.GostKeyParams key;
    private final l_2 purpose;

    public ServiceProps(String name, cryptoparams.GostKeyParams key, l_2 purpose) {
        this.name = name;
        this.key = key;
        this.purpose = purpose;
    }

    @Override
    public String getServiceName() {
        return name;
    }

    @Override
    public l_2 getPurpose() {
        return purpose;
    }

    @Override
    public Object getParams() {
        return key;
    }

    @Override
    public int bitsOfSecurity() {
        return ConstraintUtils.bitsOfSecurityFor(key.domain.prime);
    }
}
