// Stand-in for kotlinx.coroutines.flow.internal.ChannelFlowTransformLatest (internal): ctor(mapLatest lambda, upstream,
// context, capacity, overflow) collects FlowKt.buffer(FlowKt.mapLatest(upstream, transform), capacity, overflow).
package n5;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.FlowKt;

public final class k_2 implements m5.h_2 {
    private final Flow flow;

    public k_2(m5.s_2 transform, Flow upstream, CoroutineContext context, int capacity, BufferOverflow overflow) {
        this.flow = FlowKt.flowOn(FlowKt.buffer(FlowKt.mapLatest(upstream, transform.transform), capacity, overflow), context);
    }

    @Override
    public Object collect(FlowCollector collector, Continuation completion) {
        return flow.collect(collector, completion);
    }
}
