/*
 * Resumption state for NotificationSyncLambda.persistHistory: invokeSuspend saves the result, sets
 * the sign bit of label and re-enters persistHistory with null arguments and this object.
 */
package app.mail3;

import coroutineimpl.Continuation;
import kotlin.jvm.internal.Ref;

public final class FetchContinuation extends Continuation {
    public Ref.ObjectRef holder;
    public int label;
    public Object result;

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return NotificationSyncLambda.persistHistory(null, null, null, null, this);
    }

    public FetchContinuation(kotlin.coroutines.Continuation completion) {
        super(completion);
    }
}
