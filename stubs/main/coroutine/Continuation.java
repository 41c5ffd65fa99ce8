// Stand-in for kotlin.coroutines.jvm.internal.ContinuationImpl (as a base class; as a parameter type the lines name
// kotlin.coroutines.Continuation): resume(Object) is invokeSuspend.
package coroutine;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public abstract class Continuation extends ContinuationImpl {
    @SuppressWarnings("unchecked")
    public Continuation(kotlin.coroutines.Continuation completion) {
        super((kotlin.coroutines.Continuation<Object>) completion);
    }

    @Override
    protected final Object invokeSuspend(Object result) {
        return resume(result);
    }

    public abstract Object resume(Object result);
}
