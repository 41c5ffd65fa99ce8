// Plain stand-in for androidx.compose.animation.core.Animatable as dead copied library code uses it (AccountCleanup tag 1, SuspendContinuation's animate coroutine): c -> internalState, d -> isRunning state, e -> targetValue state, a -> clampToBounds (private), b -> animateTo (suspend).
package m;

import androidx.compose.animation.core.AnimationSpec;
import androidx.compose.runtime.MutableState;
import kotlin.coroutines.Continuation;

public final class b_2 {
    public g_2 c;
    public MutableState<Boolean> d;
    public MutableState<Object> e;

    public static Object a(b_2 animatable, Object value) {
        throw new UnsupportedOperationException("Animatable.clampToBounds, not served");
    }

    public static Object b(b_2 animatable, float target, AnimationSpec<Float> spec, Continuation<?> continuation) {
        throw new UnsupportedOperationException("Animatable.animateTo, not served");
    }
}
