package app.mail3;

// Continuation state for AccountStore.syncMailbox.
public final class MailboxSyncContinuation extends r4.c_2 {
    public kotlinx.coroutines.sync.Mutex mutex;
    public int firstInt;
    public char delimiter;
    public Object result;
    public boolean flag;
    public int state;
    public int secondInt;
    public Account account;
    public String firstString;
    public String secondString;
    public final AccountStore outer;

    public MailboxSyncContinuation(AccountStore f0, r4.c_2 f1) {
        super(f1);
        this.outer = f0;
    }

    @Override
    public final Object m(Object obj) {
        this.result = obj;
        this.state |= Integer.MIN_VALUE;
        return this.outer.syncMailbox(null, null, null, '\u0000', false, this);
    }
}
