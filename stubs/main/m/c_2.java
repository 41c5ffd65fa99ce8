// Stand-in for androidx.compose.animation.core.SuspendAnimationKt: e(context) -> getDurationScale(CoroutineContext).
package m;

import androidx.compose.animation.core.SuspendAnimationKt;
import kotlin.coroutines.CoroutineContext;

public final class c_2 {
    private c_2() {
    }

    public static float e(CoroutineContext context) {
        return SuspendAnimationKt.getDurationScale(context);
    }
}
