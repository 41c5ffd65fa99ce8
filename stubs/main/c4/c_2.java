// Plain stand-in for androidx.work.impl.constraints.controllers.ConstraintController (2.9 abstract class): a -> private tracker, a ConstraintTracker copy (c lock, d listeners, e currentState, a() readSystemState, c() startTracking).
package c4;

import java.util.LinkedHashSet;

public class c_2 {
    public Tracker a;

    /** Plain stand-in for androidx.work.impl.constraints.trackers.ConstraintTracker's private state. */
    public static class Tracker {
        public final Object c = new Object();
        public final LinkedHashSet<Object> d = new LinkedHashSet<>();
        public Object e;

        public Object a() {
            throw new UnsupportedOperationException("ConstraintTracker.readSystemState, not served");
        }

        public void c() {
            throw new UnsupportedOperationException("ConstraintTracker.startTracking, not served");
        }
    }
}
