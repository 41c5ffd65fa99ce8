// Plain stand-in for androidx.compose.runtime.CompositionImpl (Kotlin-internal): o() invalidateAll, u(x) recordReadOf; only dead copied Recomposer code uses it.
package c0

class a0_2 private constructor() {
    fun o(): Unit = throw UnsupportedOperationException("CompositionImpl.invalidateAll, not served")

    fun u(value: Any?): Unit = throw UnsupportedOperationException("CompositionImpl.recordReadOf, not served")
}
