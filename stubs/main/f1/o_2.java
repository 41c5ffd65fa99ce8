// Plain stand-in for a compose library node whose field q holds an Animatable, reached only by a dead copied coroutine.
package f1;

public abstract class o_2 {
    public Object q;
}
