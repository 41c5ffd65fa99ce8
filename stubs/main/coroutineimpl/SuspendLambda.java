// Stand-in for kotlin.coroutines.jvm.internal.SuspendLambda: subclasses override invokeSuspend (and create where started by coroutines).
package coroutineimpl;

import kotlin.coroutines.Continuation;

public abstract class SuspendLambda extends kotlin.coroutines.jvm.internal.SuspendLambda {
    @SuppressWarnings("unchecked")
    public SuspendLambda(int arity, Continuation completion) {
        super(arity, (Continuation<Object>) completion);
    }
}
