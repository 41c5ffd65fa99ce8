// Plain stand-in for androidx.compose.animation.core.InfiniteTransition.TransitionAnimationState (internal) as the dead frame-loop copy in UriOrAnimationTask uses it: x = isFinished, y = startOnTheNextFrame, X = playTimeNanosOffset, Y = the transition, p = value, q = the animation.
package m;

import androidx.compose.runtime.MutableState;

public class u_2 {
    public boolean x;
    public boolean y;
    public long X;
    public w_2 Y;
    public MutableState p;
    public Animation q;

    /** Plain stand-in for the TargetBasedAnimation it runs: c = targetValue, b = value at a play time, d = finished at a play time. */
    public abstract static class Animation {
        public Object c;

        public abstract Object b(long playTimeNanos);

        public abstract boolean d(long playTimeNanos);
    }
}
