package b4

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * The flow an inlined `Flow.map {}` makes: each upstream value goes downstream through the
 * transform of [kind]. Kind 2 is the receive monitor's: the combined (accounts, request) pair
 * becomes its account list, which the monitor restarts on.
 */
class n_2(private val kind: Int, private val upstream: Flow<Any?>) : Flow<Any?> {

    override suspend fun collect(collector: FlowCollector<Any?>) {
        upstream.collect { value -> collector.emit(transform(value)) }
    }

    private fun transform(value: Any?): Any? = when (kind) {
        2 -> (value as Pair<*, *>).first
        else -> throw IllegalArgumentException("no map transform of kind $kind")
    }
}
