package app.mail3;

// pullSync の継続状態
public final class LoadState extends r4.c_2 {
    public kotlinx.coroutines.sync.Mutex folders;
    public int index;
    public Object value;
    public int flags;
    public final CloudSync owner;

    public LoadState(CloudSync owner, r4.c_2 completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object m(Object value) {
        this.value = value;
        // Only the sign bit is set; pullSync is then re-entered with this same object.
        flags |= Integer.MIN_VALUE;
        return owner.pullSync(this);
    }
}
