// Plain stand-in for a kotlinx.coroutines.flow internal of the ChannelFlow family: collectInScope(scope, collector) is its scoped collect body, which only a dead copied library lambda (kind 16) calls.
package flows

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

abstract class ScopedFlow {
    suspend fun collectInScope(scope: CoroutineScope, collector: FlowCollector<Any?>) {
        throw UnsupportedOperationException("ChannelFlow scoped collect, not served")
    }
}
