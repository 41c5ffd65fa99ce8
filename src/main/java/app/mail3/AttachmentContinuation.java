package app.mail3;

public final class AttachmentContinuation extends r4.c_2 {
    public kotlinx.coroutines.sync.Mutex L$0;
    public int label;
    public Object result;
    public final FolderCache cache;

    public AttachmentContinuation(FolderCache cache, r4.c_2 completion) {
        super(completion);
        this.cache = cache;
    }

    @Override
    public final Object m(Object result) {
        this.result = result;
        // Sets label's top bit and runs clear (FolderCache, ResourceCache's twin, clears at once).
        this.label |= 0x80000000;
        cache.clear();
        return kotlin.Unit.INSTANCE;
    }
}
