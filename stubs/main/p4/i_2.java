// Stand-in for kotlin.coroutines.EmptyCoroutineContext: c is its INSTANCE.
package p4;

import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

public final class i_2 {
    public static final CoroutineContext c = EmptyCoroutineContext.INSTANCE;

    private i_2() {
    }
}
