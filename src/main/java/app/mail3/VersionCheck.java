package app.mail3;

// true while both the version and the stamp still have the expected values
public final class VersionCheck implements z4.a_2 {
    public final ResourceCache store;
    public final long expectedVersion;
    public final CachedValue entity;
    public final long expectedSeq;

    public VersionCheck(ResourceCache store, long expectedVersion, CachedValue entity, long expectedSeq) {
        this.store = store;
        this.expectedVersion = expectedVersion;
        this.entity = entity;
        this.expectedSeq = expectedSeq;
    }

    @Override
    public final Object a() {
        // Both long comparisons must hold: a change to either the store's version or this entity's
        // stamp after construction makes this return false.
        return store.version.get() == expectedVersion && entity.stamp == expectedSeq;
    }
}
