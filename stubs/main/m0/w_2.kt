// Plain stand-in for androidx.compose.runtime.snapshots.StateObjectImpl (internal): f(kind) = recordReadIn(ReaderKind); only the dead snapshotFlow read-observer copy uses it.
package m0

abstract class w_2 {
    fun f(kind: Int): Unit = throw UnsupportedOperationException("StateObjectImpl.recordReadIn, not served")
}
