/*
 * Continuation state for CloudSync.flushAccountOrder, holding the mutex, item lists, index and
 * strings across a suspension.
 */
package app.mail3;

import java.util.ArrayList;
import java.util.List;

public final class RepositoryLoadState extends r4.c_2 {
    public kotlinx.coroutines.sync.Mutex owner;
    public ArrayList items;
    public int resumeFlags;
    public int index;
    public Object result;
    public String name;
    public String key;
    public List list;
    public final CloudSync repository;

    public RepositoryLoadState(CloudSync mailSyncManager, r4.c_2 continuation) {
        super(continuation);
        this.repository = mailSyncManager;
    }

    @Override
    public final Object m(Object obj) {
        this.result = obj;
        // The sign bit is set before re-entering flushAccountOrder with this object, so the
        // re-entered call can tell it is resuming.
        this.resumeFlags |= Integer.MIN_VALUE;
        return this.repository.flushAccountOrder(this);
    }
}
