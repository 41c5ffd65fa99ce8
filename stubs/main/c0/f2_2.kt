// Plain stand-in for androidx.compose.runtime.Recomposer's private members (b stateLock, c runnerJob (a = cancel, c = invokeOnCompletion), d closeCause, t _state with k = compareAndSet, q workContinuation); only dead copied Recomposer code uses it.
package c0

import kotlinx.coroutines.Job
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow

class f2_2 private constructor() {
    @JvmField val b: Any = Any()
    @JvmField var c: RunnerJob? = null
    @JvmField var d: Throwable? = null
    @JvmField var q: Any? = null
    @JvmField val t: State = State()

    class RunnerJob(@JvmField val job: Job) {
        fun a(cause: CancellationException) = job.cancel(cause)

        fun c(handler: (Throwable?) -> Unit) = job.invokeOnCompletion(handler)
    }

    class State : MutableStateFlow<Any?> by MutableStateFlow(null) {
        fun k(expected: Any?, value: Any?): Boolean = compareAndSet(expected, value)
    }
}
