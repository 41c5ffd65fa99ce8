// Plain stand-in for the compose animation-core internal VectorizedKeyframeSpecElementInfo: ctor(vector, easing).
package math;

import androidx.compose.animation.core.Easing;

public final class Entry {
    public final Value vector;
    public final Easing easing;

    public Entry(Value vector, Easing easing) {
        this.vector = vector;
        this.easing = easing;
    }
}
