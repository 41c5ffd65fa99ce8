// Stand-in for kotlin.coroutines.jvm.internal.SuspendLambda (under another name): subclasses override create and invokeSuspend.
package lambdas;

import kotlin.coroutines.Continuation;

public abstract class ContinuationImpl extends kotlin.coroutines.jvm.internal.SuspendLambda {
    @SuppressWarnings("unchecked")
    public ContinuationImpl(int arity, Continuation completion) {
        super(arity, (Continuation<Object>) completion);
    }
}
