// Plain stand-in for the private lock and nextSnapshotId of androidx.compose.runtime.snapshots.SnapshotKt, used only by the dead takeSnapshot copy in CoroutineTask.
package snapshots;

public final class IdGenerator {
    public static final Object lock = new Object();
    public static long nextId = 1;

    private IdGenerator() {
    }
}
