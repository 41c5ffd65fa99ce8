// Stand-in for org.bouncycastle.crypto.CryptoServicesRegistrar: b() -> getSecureRandom(), a(props) -> checkConstraints(CryptoServiceProperties), field a -> its logger (package bccrypto: bcprov is a signed jar, so an unsigned class in org.bouncycastle.crypto fails to load with a SecurityException)
package bccrypto;

import java.security.SecureRandom;
import java.util.logging.Logger;

import org.bouncycastle.crypto.CryptoServicesRegistrar;

import org.bouncycastle.crypto.constraints.DefaultServiceProperties;

public final class r_2 {
    public static final Logger a = Logger.getLogger(CryptoServicesRegistrar.class.getName());

    private r_2() {
    }

    public static SecureRandom b() {
        return CryptoServicesRegistrar.getSecureRandom();
    }

    public static void a(k_2 props) {
        CryptoServicesRegistrar.checkConstraints(new DefaultServiceProperties(
                props.getServiceName(), props.bitsOfSecurity(), props.getParams(), props.getPurpose().real()));
    }
}
