// Stand-in for org.bouncycastle.crypto.CryptoServiceProperties with the purpose as l_2 (real() gives the real one); r_2.a hands it on to the real registrar as a CryptoServiceProperties (package bccrypto: bcprov is a signed jar, so an unsigned class in org.bouncycastle.crypto fails to load with a SecurityException)
package bccrypto;

public interface k_2 {
    String getServiceName();

    l_2 getPurpose();

    Object getParams();

    /** The implementers here name no security strength; BC's unconstrained value is used. */
    default int bitsOfSecurity() {
        return 0;
    }
}
