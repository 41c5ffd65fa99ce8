/*
 * Continuation for AccountStore.updateItem that keeps the item being updated while the call is
 * suspended.
 */
package app.mail3;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ResumableItemUpdate extends ContinuationImpl {
    public MailItem item;
    public int label;
    public final AccountStore owner;
    public Object result;

    public ResumableItemUpdate(AccountStore accountStore, ContinuationImpl continuation) {
        super(continuation);
        this.owner = accountStore;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Saves the resumed value, sets the high bit of label, and calls updateItem again with
        // null arguments and itself.
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.updateItem(null, null, this);
    }
}
