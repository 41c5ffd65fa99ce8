// Plain stand-in for androidx.compose.runtime.snapshots.Snapshot as the dead takeNewSnapshot copy uses it: g() = id.
package m0

abstract class f_2 {
    abstract fun g(): Int
}
