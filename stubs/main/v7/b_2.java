// Stand-in for org.bouncycastle.crypto.signers.DSAKCalculator: a = nextK(), d = isDeterministic(), e = init(BigInteger, SecureRandom), h = init(BigInteger, BigInteger, byte[])
package v7;

import java.math.BigInteger;
import java.security.SecureRandom;

import org.bouncycastle.crypto.signers.DSAKCalculator;

public interface b_2 extends DSAKCalculator {
    BigInteger a();

    boolean d();

    void e(BigInteger n, SecureRandom random);

    void h(BigInteger n, BigInteger d, byte[] message);

    @Override
    default BigInteger nextK() {
        return a();
    }

    @Override
    default boolean isDeterministic() {
        return d();
    }

    @Override
    default void init(BigInteger n, SecureRandom random) {
        e(n, random);
    }

    @Override
    default void init(BigInteger n, BigInteger d, byte[] message) {
        h(n, d, message);
    }
}
