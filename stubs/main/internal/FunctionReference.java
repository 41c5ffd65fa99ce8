// Stand-in for kotlin.jvm.internal.FunctionReferenceImpl (unbound): built with arity, owner, name, signature and flags.
package internal;

import kotlin.jvm.internal.FunctionReferenceImpl;

public abstract class FunctionReference extends FunctionReferenceImpl {
    public FunctionReference(int arity, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }
}
