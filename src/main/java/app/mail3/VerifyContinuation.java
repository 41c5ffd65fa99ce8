/*
 * Resumption state for Mutex.withPermit: invokeSuspend saves the result, sets the sign bit of
 * label and calls withPermit on the owner again with false, null and this object.
 */
package app.mail3;

import coroutineimpl.Continuation;

public final class VerifyContinuation extends Continuation {
    public boolean flag;
    public int label;
    public Object result;
    public final Mutex owner;
    public MonitorFlag state;
    public Object stateHolder;

    public VerifyContinuation(Mutex owner, kotlin.coroutines.Continuation completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.owner.withPermit(false, null, this);
    }
}
