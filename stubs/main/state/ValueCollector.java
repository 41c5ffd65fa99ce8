// Plain stand-in for the FlowCollector lambda of compose collectAsState/produceState ({ value = it }), reached only by a dead copy.
package state;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

public final class ValueCollector implements FlowCollector {
    public ValueCollector(Object stateScope, int kind) {
    }

    @Override
    public Object emit(Object value, Continuation completion) {
        throw new UnsupportedOperationException("collectAsState collector copy, not served");
    }
}
