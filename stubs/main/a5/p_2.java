// Stand-in for kotlin.jvm.internal.Ref.FloatRef (final): c is element. No real FloatRef reaches its one user.
package a5;

public final class p_2 {
    public float c;
}
