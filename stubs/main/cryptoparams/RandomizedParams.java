// Stand-in for org.bouncycastle.crypto.params.ParametersWithRandom: random -> getRandom(), params -> getParameters()
package cryptoparams;

import java.security.SecureRandom;

import bccrypto.h_2;
import org.bouncycastle.crypto.params.ParametersWithRandom;

public class RandomizedParams extends ParametersWithRandom implements h_2 {
    public final SecureRandom random;
    public final h_2 params;

    public RandomizedParams(h_2 params, SecureRandom random) {
        super(params, random);
        this.random = random;
        this.params = params;
    }
}
