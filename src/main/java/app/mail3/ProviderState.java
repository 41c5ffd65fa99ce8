package app.mail3;

// uploadAccount の継続状態
public final class ProviderState extends r4.c_2 {
    public Account account;
    public kotlinx.coroutines.sync.Mutex folders;
    public int index;
    public Object result;
    public int flags;
    public final CloudSync owner;

    public ProviderState(CloudSync owner, r4.c_2 completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object m(Object result) {
        this.result = result;
        // Only the sign bit is set; uploadAccount is then re-entered with this same object.
        flags |= Integer.MIN_VALUE;
        return owner.uploadAccount(null, this);
    }
}
