// Plain stand-in for androidx.compose.runtime.CompositionImpl (Kotlin-internal): o() invalidateAll, u(x) recordReadOf, n(scope, x) invalidate, b2 pendingInvalidScopes; only dead copied Recomposer code uses it.
package c0

class a0_2 private constructor() {
    @JvmField var b2: Boolean = false

    fun n(scope: Any?, instance: Any?): t0_2? = throw UnsupportedOperationException("CompositionImpl.invalidate, not served")

    fun o(): Unit = throw UnsupportedOperationException("CompositionImpl.invalidateAll, not served")

    fun u(value: Any?): Unit = throw UnsupportedOperationException("CompositionImpl.recordReadOf, not served")
}
