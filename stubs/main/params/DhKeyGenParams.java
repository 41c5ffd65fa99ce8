// Stand-in for org.bouncycastle.crypto.params.DHKeyGenerationParameters: parameters -> getParameters(), random -> getRandom()
package params;

import java.security.SecureRandom;

import org.bouncycastle.crypto.params.DHKeyGenerationParameters;

public class DhKeyGenParams extends DHKeyGenerationParameters {
    public final DhDomainParams parameters;
    public final SecureRandom random;

    public DhKeyGenParams(SecureRandom random, DhDomainParams parameters) {
        super(random, parameters);
        this.parameters = parameters;
        this.random = getRandom();
    }
}
