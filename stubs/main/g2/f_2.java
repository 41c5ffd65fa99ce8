// Plain stand-in for the boxed target-value type of a compose Animatable.snapTo lambda (AccountCleanup tag 1, a dead compose-animation copy); which value class is not visible.
package g2;

public abstract class f_2 {
}
