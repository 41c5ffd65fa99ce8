// Stand-in for kotlinx.coroutines.flow.internal.NullSurrogateKt: b is its NULL symbol.
package n5;

import kotlinx.coroutines.flow.internal.NullSurrogateKt;

public final class c_2 {
    public static final Object b = NullSurrogateKt.NULL;

    private c_2() {
    }
}
