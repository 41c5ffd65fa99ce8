// Stand-in for kotlin.jvm.internal.Lambda: the base of compiled lambdas, built with their arity.
package intrinsics;

public abstract class Lambda<R> extends kotlin.jvm.internal.Lambda<R> {
    public Lambda(int arity) {
        super(arity);
    }
}
