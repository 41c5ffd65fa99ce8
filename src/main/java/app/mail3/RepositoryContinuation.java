/*
 * Resume object for AccountStore.loadAccounts: m stores the result, sets label's top bit and calls
 * loadAccounts with null and itself, returning what that call returns.
 */
package app.mail3;

public final class RepositoryContinuation extends r4.c_2 {
    public Object result;
    public int label;
    public final AccountStore store;

    public RepositoryContinuation(AccountStore store, r4.c_2 completion) {
        super(completion);
        this.store = store;
    }

    @Override
    public final Object m(Object result) {
        this.result = result;
        this.label |= 0x80000000;
        return store.loadAccounts(null, this);
    }
}
