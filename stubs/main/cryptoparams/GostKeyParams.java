// Stand-in for org.bouncycastle.crypto.params.GOST3410KeyParameters, holding the real key: domain -> getParameters() (order -> getQ(), prime -> getP(), base -> getA())
package cryptoparams;

import java.math.BigInteger;

import bccrypto.h_2;
import org.bouncycastle.crypto.params.GOST3410KeyParameters;
import org.bouncycastle.crypto.params.GOST3410Parameters;

public class GostKeyParams implements h_2 {
    public final GOST3410KeyParameters key;
    public final Domain domain;

    public GostKeyParams(GOST3410KeyParameters key) {
        this.key = key;
        this.domain = new Domain(key.getParameters());
    }

    /** GOST3410Parameters under the copy's field names. */
    public static final class Domain {
        public final BigInteger order;
        public final BigInteger prime;
        public final BigInteger base;

        Domain(GOST3410Parameters params) {
            this.order = params.getQ();
            this.prime = params.getP();
            this.base = params.getA();
        }
    }
}
