/*
 * Suspension state for a receive worker run, resumed by calling doWork again with this object.
 */
package app.mail3;

import jp.ellatro.mail.lite.ReceiveWorker;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Continuation for ReceiveWorker.doWork that keeps session and store across suspension points.
 */
public final class ResumableReceive extends ContinuationImpl {
    public Account session;
    public AccountStore store;
    public int label;
    public final ReceiveWorker worker;
    public Object result;

    public ResumableReceive(ReceiveWorker receiveWorker, ContinuationImpl continuation) {
        super(continuation);
        this.worker = receiveWorker;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // result takes the value the suspension completed with, and the Integer.MIN_VALUE bit on
        // label marks the next doWork call as a resume rather than a fresh run.
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.worker.doWork(this);
    }
}
