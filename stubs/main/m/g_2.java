// Plain stand-in for androidx.compose.animation.core.AnimationState's internal members as the dead Animatable.snapTo copy (AccountCleanup tag 1) uses them: p -> velocityVector (d() -> reset), q -> finishedTimeNanos, d -> value state.
package m;

import androidx.compose.runtime.MutableState;

public final class g_2 {
    public Vector p;
    public long q;
    public MutableState<Object> d;

    public abstract static class Vector {
        public abstract void d();
    }
}
