// Plain stand-in for androidx.compose.animation.core.AnimationVector as the dead VectorizedFloatAnimationSpec copy in MailFolderBridge uses its internal members: a(i) -> get, b() -> size, c() -> newVector, e(value, i) -> set.
package m;

public abstract class l_2 {
    public abstract float a(int index);

    public abstract int b();

    public abstract l_2 c();

    public abstract void e(float value, int index);
}
