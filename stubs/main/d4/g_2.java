// Plain stand-in for work-runtime's ConstraintTrackerKt private TAG: a = Logger.tagWithPrefix("ConstraintTracker").
package d4;

import androidx.work.Logger;

public final class g_2 {
    public static final String a = Logger.tagWithPrefix("ConstraintTracker");

    private g_2() {
    }
}
