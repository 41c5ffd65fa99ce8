// Plain stand-in for an R8-merged FlowCollector lambda (kind 3) of a copied library coroutine that only dead code starts.
package b4;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

public final class o_2 implements FlowCollector {
    public o_2(int kind, Object owner, Object scope) {
    }

    @Override
    public Object emit(Object value, Continuation completion) {
        throw new UnsupportedOperationException("copied library collector, not served");
    }
}
