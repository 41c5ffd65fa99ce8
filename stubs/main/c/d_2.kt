// Plain stand-in for the ObserverHandle lambda of Snapshot.registerApplyObserver (f = dispose); only dead copied Recomposer code builds it.
package c

class d_2(@JvmField val observer: Any?, @JvmField val kind: Int) {
    fun f(): Unit = throw UnsupportedOperationException("ObserverHandle.dispose, not served")
}
