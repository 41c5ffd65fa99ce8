// Stand-in for the enum org.bouncycastle.crypto.CryptoServicePurpose (an enum cannot be extended): real() -> the matching real constant (INTERNAL, absent in bcprov 1.86, -> ANY) (package bccrypto: bcprov is a signed jar, so an unsigned class in org.bouncycastle.crypto fails to load with a SecurityException)
package bccrypto;

import org.bouncycastle.crypto.CryptoServicePurpose;

public enum l_2 {
    INTERNAL(CryptoServicePurpose.ANY),
    SIGNING(CryptoServicePurpose.SIGNING),
    VERIFYING(CryptoServicePurpose.VERIFYING);

    private final CryptoServicePurpose purpose;

    l_2(CryptoServicePurpose purpose) {
        this.purpose = purpose;
    }

    public CryptoServicePurpose real() {
        return purpose;
    }
}
