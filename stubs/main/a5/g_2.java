// Stand-in for kotlin.jvm.internal.FunctionReferenceImpl: the 7-argument constructor's last int is an R8 merge id; d is the bound receiver.
package a5;

import kotlin.jvm.internal.FunctionReferenceImpl;

public abstract class g_2 extends FunctionReferenceImpl {
    public final Object d;

    public g_2(int arity, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
        this.d = null;
    }

    public g_2(int arity, Object receiver, Class owner, String name, String signature, int flags) {
        super(arity, receiver, owner, name, signature, flags);
        this.d = receiver;
    }

    public g_2(int arity, Object receiver, Class owner, String name, String signature, int flags, int mergeId) {
        this(arity, receiver, owner, name, signature, flags);
    }
}
