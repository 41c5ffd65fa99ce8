// Plain stand-in for the private lock, currentGlobalSnapshot and advanceGlobalSnapshot of androidx.compose.runtime.snapshots.SnapshotKt (dead GlobalSnapshotManager copy): advanceGlobal() is the public Snapshot.sendApplyNotifications(); globalSnapshot.modified is not served.
package snapshots

import androidx.compose.runtime.snapshots.Snapshot

object Snapshots {
    @JvmField val lock: Any = Any()
    @JvmField val globalSnapshot: Global = Global()

    class Global {
        val modified: Set<Any?>? get() = throw UnsupportedOperationException("GlobalSnapshot.modified, not served")
    }

    fun advanceGlobal() = Snapshot.sendApplyNotifications()
}
