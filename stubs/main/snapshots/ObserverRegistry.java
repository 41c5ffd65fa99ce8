// Plain stand-in for the private lock and applyObservers of androidx.compose.runtime.snapshots.SnapshotKt (the public route is Snapshot.registerApplyObserver), used only by the dead registerApplyObserver copy in SearchCommand.
package snapshots;

import java.util.Collections;
import java.util.List;

public final class ObserverRegistry {
    public static final Object LOCK = new Object();
    public static List applyObservers = Collections.emptyList();

    private ObserverRegistry() {
    }
}
