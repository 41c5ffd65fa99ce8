// Stand-in for org.bouncycastle.crypto.DSAExt: init(boolean, h_2) -> init(boolean, CipherParameters), c -> generateSignature, f(r, s, msg) -> verifySignature(msg, r, s), getOrder() (package bccrypto: bcprov is a signed jar, so an unsigned class in org.bouncycastle.crypto fails to load with a SecurityException)
package bccrypto;

import java.math.BigInteger;

import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.DSAExt;

public interface s_2 extends DSAExt {
    void init(boolean forSigning, h_2 params);

    BigInteger[] c(byte[] message);

    boolean f(BigInteger r, BigInteger s, byte[] message);

    @Override
    default void init(boolean forSigning, CipherParameters params) {
        init(forSigning, (h_2) params);
    }

    @Override
    default BigInteger[] generateSignature(byte[] message) {
        return c(message);
    }

    @Override
    default boolean verifySignature(byte[] message, BigInteger r, BigInteger s) {
        return f(r, s, message);
    }
}
