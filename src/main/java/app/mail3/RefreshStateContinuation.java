/*
 * Saved frame for AccountStore.refreshState. Its two Ref.ObjectRef slots are shared boxes, so
 * values written through them before a suspension are still visible after invokeSuspend re-enters
 * refreshState with this frame.
 */
package app.mail3;

import kotlin.jvm.internal.Ref;
import coroutineimpl.ContinuationImpl;

public final class RefreshStateContinuation extends ContinuationImpl {
    public Ref.ObjectRef L$0;
    public Ref.ObjectRef L$1;
    public Object result;
    public int label;
    public final AccountStore owner;

    public RefreshStateContinuation(AccountStore accountStore, ContinuationImpl continuation) {
        super(continuation);
        this.owner = accountStore;
    }

    @Override // coroutineimpl.ContinuationImpl
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.refreshState(null, null, this);
    }
}
