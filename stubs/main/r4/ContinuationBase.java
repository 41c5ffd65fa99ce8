// Stand-in for kotlin.coroutines.jvm.internal.ContinuationImpl (under another name), for state
// classes that override invokeSuspend themselves.
package r4;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public abstract class ContinuationBase extends ContinuationImpl {
    @SuppressWarnings("unchecked")
    public ContinuationBase(Continuation completion) {
        super((Continuation<Object>) completion);
    }
}
