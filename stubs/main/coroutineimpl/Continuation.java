// Stand-in for kotlin.coroutines.jvm.internal.ContinuationImpl (under another name): state classes override invokeSuspend.
package coroutineimpl;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public abstract class Continuation extends ContinuationImpl {
    @SuppressWarnings("unchecked")
    public Continuation(kotlin.coroutines.Continuation completion) {
        super((kotlin.coroutines.Continuation<Object>) completion);
    }
}
