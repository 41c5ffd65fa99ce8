// Plain stand-in for the FlowCollector lambda of compose collectAsState ({ value = it }), reached only by a dead copy.
package c0;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

public final class v2_2 implements FlowCollector {
    public v2_2(Object stateScope, int kind) {
    }

    @Override
    public Object emit(Object value, Continuation completion) {
        throw new UnsupportedOperationException("collectAsState collector copy, not served");
    }
}
