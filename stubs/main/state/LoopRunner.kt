// Stand-in for the recomposition runner block, a suspend CoroutineScope.(MonotonicFrameClock) -> Unit (kotlin.jvm.functions.Function3 with the continuation): run(scope, clock) invokes it.
package state

import androidx.compose.runtime.MonotonicFrameClock
import kotlinx.coroutines.CoroutineScope

class LoopRunner(private val block: suspend CoroutineScope.(MonotonicFrameClock) -> Unit) {
    suspend fun run(scope: CoroutineScope, clock: MonotonicFrameClock) = scope.block(clock)
}
