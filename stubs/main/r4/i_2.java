// Stand-in for kotlin.coroutines.jvm.internal.SuspendLambda: m(Object) is invokeSuspend and
// j(Object, Continuation) is create, so real coroutines can start and resume these lambdas.
package r4;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;

public abstract class i_2 extends SuspendLambda {
    @SuppressWarnings("unchecked")
    public i_2(int arity, Continuation completion) {
        super(arity, (Continuation<Object>) completion);
    }

    @Override
    protected final Object invokeSuspend(Object result) {
        return m(result);
    }

    public abstract Object m(Object result);

    /** create(value, completion); lambdas that real coroutines start override it. */
    public Continuation j(Object value, Continuation completion) {
        throw new UnsupportedOperationException("create(Any?;Continuation) has not been overridden");
    }

    @Override
    public final Continuation<kotlin.Unit> create(Object value, Continuation<?> completion) {
        return j(value, completion);
    }

    @Override
    public final Continuation<kotlin.Unit> create(Continuation<?> completion) {
        return j(null, completion);
    }
}
