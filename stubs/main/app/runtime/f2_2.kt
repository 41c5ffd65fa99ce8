// Plain stand-in for androidx.compose.runtime.Recomposer's private members (b stateLock, c runnerJob, d closeCause, t _state, w recomposerInfo, v() deriveStateLocked, y() knownCompositions, x _runningRecomposers); only dead copied Recomposer code uses it.
package app.runtime

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow

class f2_2 private constructor() {
    @JvmField val b: Any = Any()
    @JvmField var c: Job? = null
    @JvmField var d: Throwable? = null
    @JvmField val t: MutableStateFlow<Any?> = MutableStateFlow(null)
    @JvmField val w: Any? = null

    fun v(): Any? = throw UnsupportedOperationException("Recomposer.deriveStateLocked, not served")

    fun y(): List<Any?> = throw UnsupportedOperationException("Recomposer.knownCompositions, not served")

    companion object {
        @JvmField val x: MutableStateFlow<Any?> = MutableStateFlow(null)
    }
}
