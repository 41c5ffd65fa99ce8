/*
 * Resume object for AccountStore.readAccounts: m records the resumed value, sets label's top bit
 * and hands itself back to readAccounts, returning whatever that call returns.
 */
package app.mail3;

public final class AccountSyncContinuation extends r4.c_2 {
    public int label;
    public Object result;
    public final AccountStore store;

    public AccountSyncContinuation(AccountStore store, r4.c_2 completion) {
        super(completion);
        this.store = store;
    }

    @Override
    public final Object m(Object result) {
        this.result = result;
        this.label |= 0x80000000;
        return store.readAccounts(this);
    }
}
