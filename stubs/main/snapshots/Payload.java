// Stand-in for androidx.compose.runtime.snapshots.SnapshotIdSet (final): only named as the argument type of the dead takeSnapshot copy in CoroutineTask; no members used.
package snapshots;

public final class Payload {
}
