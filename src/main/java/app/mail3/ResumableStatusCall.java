/*
 * Calls CloudSync.checkWorkspace again with this object each time a suspension completes.
 */
package app.mail3;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Continuation for CloudSync.checkWorkspace that keeps the request and status while it is suspended.
 */
public final class ResumableStatusCall extends ContinuationImpl {
    public kotlinx.coroutines.sync.Mutex request;
    public int label;
    public final CloudSync owner;
    public Object result;
    public int status;

    public ResumableStatusCall(CloudSync cloudSync, ContinuationImpl continuation) {
        super(continuation);
        this.owner = cloudSync;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // After the result is stored, the top bit of label is set, so checkWorkspace, called with
        // only this object, is re-entered as a resume.
        this.label |= Integer.MIN_VALUE;
        return this.owner.checkWorkspace(this);
    }
}
