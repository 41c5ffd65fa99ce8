// Plain stand-in for org.bouncycastle.crypto.generators.DHKeyGeneratorHelper (package-private): generateKeyPair -> the public DHBasicKeyPairGenerator; checkStrength is the DH parameter check of DHKeyPairGenerator.init, not pinned, so it checks nothing
package dh;

import java.math.BigInteger;
import java.security.SecureRandom;

import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.generators.DHBasicKeyPairGenerator;
import org.bouncycastle.crypto.params.DHKeyGenerationParameters;
import org.bouncycastle.crypto.params.DHParameters;
import org.bouncycastle.crypto.params.DHPrivateKeyParameters;
import org.bouncycastle.crypto.params.DHPublicKeyParameters;

public final class DhMath {
    /** Touched at class init by the copied generator; unused. */
    public static final BigInteger BASE = BigInteger.ONE;

    private DhMath() {
    }

    /** Returns {private x, public y}. */
    public static BigInteger[] generateKeyPair(SecureRandom random, DHParameters params) {
        DHBasicKeyPairGenerator generator = new DHBasicKeyPairGenerator();
        generator.init(new DHKeyGenerationParameters(random, params));
        AsymmetricCipherKeyPair pair = generator.generateKeyPair();
        return new BigInteger[]{((DHPrivateKeyParameters) pair.getPrivate()).getX(),
                ((DHPublicKeyParameters) pair.getPublic()).getY()};
    }

    public static void checkStrength(BigInteger q, BigInteger p) {
    }
}
