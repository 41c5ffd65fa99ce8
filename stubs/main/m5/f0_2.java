// Stand-in for R8-merged kotlinx.coroutines.flow StateFlowKt + FlowKt: b(value) is MutableStateFlow(value) (as m5.o0_2),
// d(flow, capacity) is buffer(flow, capacity) (as m5.h_2), h(flow, predicate, completion) is first(flow, predicate).
package m5;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowKt;

public final class f0_2 {
    private f0_2() {
    }

    public static o0_2 b(Object value) {
        return new o0_2(value);
    }

    public static h_2 d(Flow flow, int capacity) {
        Flow buffered = FlowKt.buffer(flow, capacity, BufferOverflow.SUSPEND);
        return buffered::collect;
    }

    public static Object h(Flow flow, Function2 predicate, Continuation completion) {
        return FlowKt.first(flow, predicate, completion);
    }
}
