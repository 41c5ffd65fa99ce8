// Stand-in for androidx.compose.animation.core.KeyframesSpec.KeyframeEntity, plain: value and easing are getValue()/getEasing().
package math;

import androidx.compose.animation.core.Easing;

public final class Item {
    public Object value;
    public Easing easing;
}
