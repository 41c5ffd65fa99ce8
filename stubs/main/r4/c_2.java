// Stand-in for kotlin.coroutines.jvm.internal.ContinuationImpl: the base of the coroutine state
// classes; their m(Object) is invokeSuspend (it may throw checked exceptions, which pass out unwrapped, as from
// Kotlin code).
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
        try {
            return m(result);
        } catch (Exception e) {
            throw c_2.<RuntimeException>rethrow(e);
        }
    }

    public abstract Object m(Object result) throws Exception;

    /** Throws e as it is; javac sees an unchecked throw, as Kotlin callers do. */
    @SuppressWarnings("unchecked")
    public static <T extends Throwable> T rethrow(Throwable e) throws T {
        throw (T) e;
    }
}
