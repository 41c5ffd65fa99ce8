package app.mail3;

public final class ReloadContinuation extends r4.c_2 {
    public Object L$0;
    public Object L$1;
    public Object L$2;
    public CachedValue L$3;
    public kotlin.jvm.functions.Function2 L$4;
    public kotlinx.coroutines.sync.Mutex L$5;
    public long J$0;
    public boolean Z$0;
    public boolean Z$1;
    public int label;
    public Object result;
    public final FolderCache cache;

    public ReloadContinuation(FolderCache cache, r4.c_2 completion) {
        super(completion);
        this.cache = cache;
    }

    @Override
    public final Object m(Object result) {
        this.result = result;
        // Sets label's top bit and re-enters load (FolderCache, ResourceCache.getOrLoad's twin) with
        // null, false, false, null, null, so only this object carries state.
        this.label |= 0x80000000;
        return cache.load(null, false, false, null, null, this);
    }
}
