// Plain stand-in for kotlinx.coroutines.flow.internal.ChannelFlow (internal), reached only by a dead copied library
// lambda: d(scope, completion) is collectTo.
package n5;

import kotlinx.coroutines.channels.ProducerScope;

public abstract class e_2 {
    public Object d(ProducerScope scope, Object completion) {
        throw new UnsupportedOperationException("ChannelFlow.collectTo, not served");
    }
}
