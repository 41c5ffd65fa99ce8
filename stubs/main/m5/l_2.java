// Stand-in for kotlinx.coroutines.flow.DistinctFlowImpl (internal): ctor(areEquivalent, upstream, unused) collects
// FlowKt.distinctUntilChanged(upstream, areEquivalent).
package m5;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.FlowKt;

public final class l_2 implements h_2 {
    private final Flow flow;

    /**
     * The third argument is ignored, so values reach areEquivalent as they are, with no key
     * selector applied first.
     */
    public l_2(Function2 areEquivalent, Flow upstream, Object unused) {
        this.flow = FlowKt.distinctUntilChanged(upstream, areEquivalent);
    }

    @Override
    public Object collect(FlowCollector collector, Continuation completion) {
        return flow.collect(collector, completion);
    }
}
