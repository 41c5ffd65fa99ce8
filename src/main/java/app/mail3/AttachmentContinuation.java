package app.mail3;

public final class AttachmentContinuation extends r4.c_2 {
    public kotlinx.coroutines.sync.Mutex L$0;
    public int label;
    public Object result;
    public final ResourceCache cache;

    public AttachmentContinuation(ResourceCache cache, r4.c_2 completion) {
        super(completion);
        this.cache = cache;
    }

    @Override
    public final Object m(Object result) {
        this.result = result;
        // Sets label's top bit and re-enters clear with this object as its only argument.
        this.label |= 0x80000000;
        return cache.clear(this);
    }
}
