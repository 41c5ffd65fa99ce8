// Stand-in for org.bouncycastle.crypto.constraints.ConstraintUtils: bitsFor -> bitsOfSecurityFor(BigInteger)
package constraints;

import java.math.BigInteger;

import org.bouncycastle.crypto.constraints.ConstraintUtils;

public final class SecurityLevels {
    private SecurityLevels() {
    }

    public static int bitsFor(BigInteger p) {
        return ConstraintUtils.bitsOfSecurityFor(p);
    }
}
