// Plain stand-in for androidx.work.impl.constraints.WorkConstraintsTracker: controllers -> private controllers.
package tracking;

import androidx.work.impl.constraints.controllers.ConstraintController;
import java.util.List;

/**
 * Unlike WorkManager's tracker, this stub only stores the controller list and tracks no
 * constraints.
 */
public final class ConstraintsTracker {
    public final List<ConstraintController> controllers;

    public ConstraintsTracker(List<ConstraintController> controllers) {
        this.controllers = controllers;
    }
}
