/*
 * Pairs a fixed boolean value with a mutable consumed marker and a CompletableDeferred created
 * with no parent job.
 */
package app.mail3;

public final class MonitorFlag {
    public boolean consumed;
    public final boolean value;
    public final kotlinx.coroutines.CompletableDeferred job;

    public MonitorFlag(boolean value) {
        this.value = value;
        kotlinx.coroutines.CompletableDeferred job = kotlinx.coroutines.CompletableDeferredKt.CompletableDeferred((kotlinx.coroutines.Job) null);
        this.job = job;
    }
}
