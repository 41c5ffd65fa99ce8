// Stand-in for org.bouncycastle.crypto.constraints.ConstraintUtils: checkBitLength -> bitsOfSecurityFor(BigInteger)
package validation;

import java.math.BigInteger;

import org.bouncycastle.crypto.constraints.ConstraintUtils;

public final class DhValidator {
    private DhValidator() {
    }

    public static int checkBitLength(BigInteger p) {
        return ConstraintUtils.bitsOfSecurityFor(p);
    }
}
