// Plain stand-in for androidx.compose.animation.core.InfiniteTransition (internal fields) as the dead frame-loop copy in UriOrAnimationTask uses it: a = animations, b = refreshChildNeeded, c = startTimeNanos, d = isRunning.
package m;

import androidx.compose.runtime.MutableState;

public class w_2 {
    public e0.e_2 a;
    public MutableState b;
    public long c;
    public MutableState d;
}
