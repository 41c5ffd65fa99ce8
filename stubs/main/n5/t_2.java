// Stand-in for kotlinx.coroutines.flow.internal.NopCollector: c is its INSTANCE.
package n5;

import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.internal.NopCollector;

public final class t_2 {
    public static final FlowCollector c = NopCollector.INSTANCE;

    private t_2() {
    }
}
