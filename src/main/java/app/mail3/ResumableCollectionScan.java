/*
 * Continuation for MailSessionManager.collectItems that keeps the collection, iterator, counters,
 * folder name and session across suspensions.
 */
package app.mail3;

import java.util.Collection;
import java.util.Iterator;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ResumableCollectionScan extends ContinuationImpl {
    public Collection collection;
    public int count;
    public String folderName;
    public Iterator iterator;
    public int index;
    public int label;
    public Account session;
    public final MailSessionManager owner;
    public Object result;
    public int total;

    public ResumableCollectionScan(MailSessionManager mailSessionManager, ContinuationImpl continuation) {
        super(continuation);
        this.owner = mailSessionManager;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Records the resumed value, sets the top bit of label to mark a resume, and calls
        // collectItems again with this object. Its other arguments are null, so the fields saved
        // here carry the state.
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.collectItems(null, null, this);
    }
}
