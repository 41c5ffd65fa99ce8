// Plain stand-in for androidx.compose.runtime.snapshots.SnapshotStateObserver's private parts (g observedScopeMaps lock, i currentMap: ObservedScopeMap with recordRead as c); only a dead copy of its read observer uses it.
package m0

class t_2 private constructor() {
    @JvmField val g: Any = Any()
    @JvmField var i: ScopeMap? = null

    class ScopeMap private constructor() {
        @JvmField var b: Any? = null
        @JvmField var c: Any? = null
        @JvmField var d: Int = 0
        @JvmField val f: Scopes = Scopes()

        fun c(value: Any?, token: Int, scope: Any?, reads: Any?): Unit =
            throw UnsupportedOperationException("ObservedScopeMap.recordRead, not served")
    }

    class Scopes {
        fun m(key: Any?, value: Any?): Unit = throw UnsupportedOperationException("ObservedScopeMap.scopeToValues, not served")
    }
}
