// Stand-in for kotlin.coroutines.jvm.internal.ContinuationImpl: state classes override invokeSuspend; it extends
// SuspendLambda (a ContinuationImpl) so the one lambda built on it (ctor(arity, completion), create) runs too.
package coroutineimpl;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;

public abstract class ContinuationImpl extends SuspendLambda {
    @SuppressWarnings("unchecked")
    public ContinuationImpl(Continuation completion) {
        super(0, (Continuation<Object>) completion);
    }

    @SuppressWarnings("unchecked")
    public ContinuationImpl(int arity, Continuation completion) {
        super(arity, (Continuation<Object>) completion);
    }
}
