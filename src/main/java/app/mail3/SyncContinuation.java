/*
 * Resume object for AccountStore.writeAccounts: m saves the result, sets label's top bit and
 * re-enters writeAccounts with null and itself; an IOException from that call passes out of m.
 */
package app.mail3;

import java.io.IOException;

public final class SyncContinuation extends r4.c_2 {
    public MailItem L$0;
    public MailItem L$1;
    public MailItem L$2;
    public int label;
    public Object result;
    public final AccountStore store;

    public SyncContinuation(AccountStore store, r4.c_2 completion) {
        super(completion);
        this.store = store;
    }

    @Override
    public final Object m(Object result) throws IOException {
        this.result = result;
        this.label |= 0x80000000;
        return store.writeAccounts(null, this);
    }
}
