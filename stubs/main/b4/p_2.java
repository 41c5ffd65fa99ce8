// Plain stand-in for work-runtime's NetworkRequestConstraintControllerKt private TAG: a = Logger.tagWithPrefix("NetworkRequestConstraintController").
package b4;

import androidx.work.Logger;

public final class p_2 {
    public static final String a = Logger.tagWithPrefix("NetworkRequestConstraintController");

    private p_2() {
    }
}
