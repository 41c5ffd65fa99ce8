// Stand-in for kotlin.coroutines.jvm.internal.ContinuationImpl: the base of the coroutine state
// classes; their m(Object) is invokeSuspend.
package r4;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public abstract class c_2 extends ContinuationImpl {
    @SuppressWarnings("unchecked")
    public c_2(Continuation completion) {
        super((Continuation<Object>) completion);
    }

    @Override
    protected final Object invokeSuspend(Object result) {
        return m(result);
    }

    public abstract Object m(Object result);
}
