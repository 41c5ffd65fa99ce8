/*
 * Resumption state for MailSessionManager.updateItem: invokeSuspend saves the result, sets the
 * sign bit of label and calls updateItem on the owner again with null arguments and this object.
 */
package app.mail3;

import coroutineimpl.Continuation;

public final class ReplyContinuation extends Continuation {
    public int label;
    public Object result;
    public final MailSessionManager owner;

    public ReplyContinuation(MailSessionManager owner, Continuation completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.owner.updateItem(null, null, null, this);
    }
}
