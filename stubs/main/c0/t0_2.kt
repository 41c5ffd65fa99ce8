// Plain stand-in for androidx.compose.runtime.InvalidationResult (Kotlin-internal enum) as the dead RecomposeScopeImpl copy (x1_2) uses it: IGNORED.
package c0

enum class t0_2 {
    IGNORED
}
