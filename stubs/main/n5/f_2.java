// Plain stand-in for kotlinx.coroutines.flow.internal.ChannelFlowOperator (internal), reached only by a dead copied
// library lambda: h(collector, completion) is flowCollect.
package n5;

import kotlinx.coroutines.flow.FlowCollector;

public abstract class f_2 {
    public Object h(FlowCollector collector, Object completion) {
        throw new UnsupportedOperationException("ChannelFlowOperator.flowCollect, not served");
    }
}
