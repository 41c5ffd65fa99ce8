// Stand-in for kotlinx.coroutines.flow.FlowCollector: h(value, completion) is emit (completion typed Object so Kotlin callers pass their own continuation).
package m5;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

public interface i_2 extends FlowCollector {
    default Object h(Object value, Object completion) {
        return emit(value, (Continuation) completion);
    }
}
