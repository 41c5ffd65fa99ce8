// Stand-in for kotlinx.coroutines.flow.Flow: a(collector, completion) is collect (completion typed Object so Kotlin callers pass their own continuation).
package m5;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public interface h_2 extends Flow {
    default Object a(FlowCollector collector, Object completion) {
        return collect(collector, (Continuation) completion);
    }
}
