// Stand-in for the FlowCollector lambda of kotlinx.coroutines.flow.internal.CombineKt.combineInternal: emit(value)
// sends IndexedValue(index, value) to the channel.
package n5;

import kotlin.collections.IndexedValue;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.channels.SendChannel;
import kotlinx.coroutines.flow.FlowCollector;

public final class n_2 implements FlowCollector {
    private final SendChannel channel;
    private final int index;

    public n_2(SendChannel channel, int index) {
        this.channel = channel;
        this.index = index;
    }

    @Override
    public Object emit(Object value, Continuation completion) {
        return channel.send(new IndexedValue(index, value), completion);
    }
}
