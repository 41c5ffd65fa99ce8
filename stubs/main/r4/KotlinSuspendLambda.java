// Stand-in for kotlin.coroutines.jvm.internal.SuspendLambda (internal to Kotlin code) as a base for Kotlin classes: unlike
// r4.i_2 it declares no invokeSuspend or j, which Kotlin cannot override; subclasses override invokeSuspend and create.
package r4;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;

public abstract class KotlinSuspendLambda extends SuspendLambda {
    @SuppressWarnings("unchecked")
    public KotlinSuspendLambda(int arity, Continuation completion) {
        super(arity, (Continuation<Object>) completion);
    }
}
