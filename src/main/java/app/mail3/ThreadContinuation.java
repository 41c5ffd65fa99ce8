/*
 * Resume object for AccountStore.syncAccounts: m stores the result, sets label's top bit and
 * returns what syncAccounts returns for it.
 */
package app.mail3;

public final class ThreadContinuation extends r4.c_2 {
    public int label;
    public Object result;
    public final AccountStore store;

    public ThreadContinuation(AccountStore store, r4.c_2 completion) {
        super(completion);
        this.store = store;
    }

    @Override
    public final Object m(Object result) {
        this.result = result;
        this.label |= 0x80000000;
        return store.syncAccounts(this);
    }
}
