// Plain stand-in for androidx.compose.runtime.snapshots.SnapshotKt's private state (c lock, d openSnapshots, h applyObservers, a emptyLambda, f advanceGlobalSnapshot); only dead copies of registerApplyObserver/takeNewSnapshot use it.
package m0

object n_2 {
    @JvmField val a: Any? = null
    @JvmField val c: Any = Any()
    @JvmField var d: l_2 = l_2()
    @JvmField var h: Any? = emptyList<Any?>()

    @JvmStatic
    fun f(block: Any?): Any? = throw UnsupportedOperationException("advanceGlobalSnapshot, not served")
}
