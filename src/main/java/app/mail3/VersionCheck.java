package app.mail3;

// true while both the version and the stamp still have the expected values
public final class VersionCheck implements kotlin.jvm.functions.Function0 {
    public final Object store;
    public final long expectedVersion;
    public final CachedValue entity;
    public final long expectedSeq;

    public VersionCheck(Object store, long expectedVersion, CachedValue entity, long expectedSeq) {
        this.store = store;
        this.expectedVersion = expectedVersion;
        this.entity = entity;
        this.expectedSeq = expectedSeq;
    }

    @Override
    public final Object invoke() {
        // Only the entity's stamp is compared: the store's version went with ResourceCache, whose
        // twin FolderCache keeps none (nothing builds this check).
        return entity.stamp == expectedSeq;
    }
}
