// Stand-in for kotlin.coroutines.intrinsics.IntrinsicsKt (under another name): the suspension marker.
package q4;

import kotlin.coroutines.intrinsics.IntrinsicsKt;

public final class CoroutineState {
    public static final Object COROUTINE_SUSPENDED = IntrinsicsKt.getCOROUTINE_SUSPENDED();

    private CoroutineState() {
    }
}
