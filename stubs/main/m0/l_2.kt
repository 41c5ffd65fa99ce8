// Plain stand-in for androidx.compose.runtime.snapshots.SnapshotIdSet as the dead takeNewSnapshot copy uses it: e(id) = set(id).
package m0

class l_2 {
    fun e(id: Int): l_2 = throw UnsupportedOperationException("SnapshotIdSet.set, not served")
}
