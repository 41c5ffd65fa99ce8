/*
 * Holds the saved locals of CloudSync.updateSetting, a mutex among them, across a suspension and
 * calls updateSetting again when resumed.
 */
package app.mail3;

// Continuation state for CloudSync.updateSetting.
public final class FolderSyncContinuation extends r4.c_2 {
    public int label;
    public Object result;
    public int intValue;
    public String text;
    public Object savedObject;
    public kotlinx.coroutines.sync.Mutex mutex;
    public final CloudSync outer;

    public FolderSyncContinuation(CloudSync f0, r4.c_2 f1) {
        super(f1);
        this.outer = f0;
    }

    @Override
    public final Object m(Object obj) {
        this.result = obj;
        // The sign bit on label is set before re-entry, marking this as a resumption rather than a
        // fresh call.
        this.label |= Integer.MIN_VALUE;
        // Re-enters updateSetting with nulls and this object last.
        return this.outer.updateSetting(null, null, this);
    }
}
