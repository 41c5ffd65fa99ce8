// Stand-in for kotlinx.coroutines.flow.SharedFlowImpl: k(flow, collector, completion) is its collect$suspendImpl, i.e. flow.collect.
package m5;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class e0_2 {
    private e0_2() {
    }

    public static Object k(Flow flow, FlowCollector collector, Continuation completion) {
        return flow.collect(collector, completion);
    }
}
