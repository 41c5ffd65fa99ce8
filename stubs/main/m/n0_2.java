// Stand-in for the default equivalence lambda of kotlinx.coroutines.flow.FlowKt.distinctUntilChanged (private):
// invoke(old, new) is old == new.
package m;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class n0_2 implements Function2 {
    public n0_2(int kind) {
    }

    @Override
    public Object invoke(Object old, Object updated) {
        return Intrinsics.areEqual(old, updated);
    }
}
