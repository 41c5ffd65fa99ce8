// Stand-in for androidx.compose.animation.core.AnimationVector (sealed, so plain): size() and get(i).
package math;

public abstract class Value {
    public abstract int size();

    public abstract float get(int index);
}
