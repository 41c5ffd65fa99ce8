/*
 * Resume hook for ApiHandler.exitAfterLogout: invokeSuspend stores the resumed value, sets label's
 * sign bit to signal a resumption, and re-enters exitAfterLogout with this frame.
 */
package app.mail3;

import coroutineimpl.ContinuationImpl;

/**
 * Resume frame for ApiHandler.exitAfterLogout, which keeps no locals across suspension.
 */
public final class SyncChangesContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final ApiHandler owner;

    public SyncChangesContinuation(ApiHandler apiHandler, ContinuationImpl continuation) {
        super(continuation);
        this.owner = apiHandler;
    }

    @Override // coroutineimpl.ContinuationImpl
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return owner.exitAfterLogout(null, this);
    }
}
