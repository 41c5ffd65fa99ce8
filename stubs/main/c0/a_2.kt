// Plain stand-in for the internal androidx.compose.runtime.Anchor as the dead RecomposeScopeImpl copy (x1_2) uses it: a() = valid.
package c0

class a_2 private constructor() {
    fun a(): Boolean = throw UnsupportedOperationException("Anchor.valid, not served")
}
