/*
 * Holds the locals of a suspended AccountStore.syncAccounts call. m saves the resumed result, sets
 * the sign bit of flags, and re-enters syncAccounts with a null first argument and this object.
 */
package app.mail3;

public final class SyncStateA extends r4.c_2 {
    public Account account;
    public kotlinx.coroutines.sync.Mutex folders;
    public Object result;
    public NotificationPage mailbox;
    public int label;
    public int flags;
    public final AccountStore owner;

    public SyncStateA(AccountStore owner, r4.c_2 completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object m(Object result) {
        this.result = result;
        flags |= Integer.MIN_VALUE;
        return owner.syncAccounts(null, this);
    }
}
