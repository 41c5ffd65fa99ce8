/*
 * Coordinates one callback between a completion path and a cancellation path, with every state
 * change made while holding lock. attach stores the callback unless the object is already
 * cancelled or finished; complete or cancel then takes the stored callback, clears the field and
 * runs it after releasing the lock. Because the first taker clears the field, a later complete or
 * cancel finds null and runs nothing.
 */
package app.mail3;

/**
 * Holds a callback that runs at most once, either when the work completes or when it is cancelled.
 */
public final class CancelableCallback {
    public boolean cancelled;
    public kotlin.jvm.functions.Function0 callback;
    public volatile boolean finished;
    public final Object lock = new Object();

    public final void complete() {
        kotlin.jvm.functions.Function0 conditionSupplier;
        // The callback is taken and cleared inside the lock but run after it, so other threads
        // calling into this object are not held up while it executes.
        synchronized (this.lock) {
            if (this.cancelled || this.finished) {
                conditionSupplier = null;
            } else {
                this.finished = true;
                conditionSupplier = this.callback;
                this.callback = null;
            }
        }
        if (conditionSupplier != null) {
            try {
                conditionSupplier.invoke();
            } catch (Throwable throwable) {
                // A throwable from the callback is caught here and does not propagate out of
                // complete.
                kotlin.ResultKt.createFailure(throwable);
            }
        }
    }

    public final void cancel() {
        kotlin.jvm.functions.Function0 conditionSupplier;
        synchronized (this.lock) {
            // Only cancelled is tested: cancelling after complete still sets cancelled, but the
            // callback field is already null, so nothing runs.
            if (this.cancelled) {
                conditionSupplier = null;
            } else {
                this.cancelled = true;
                conditionSupplier = this.callback;
                this.callback = null;
            }
        }
        if (conditionSupplier != null) {
            try {
                conditionSupplier.invoke();
            } catch (Throwable throwable) {
                kotlin.ResultKt.createFailure(throwable);
            }
        }
    }

    public final void attach(kotlin.jvm.functions.Function0 conditionSupplier) throws MailDeadlineException {
        boolean invoke;
        synchronized (this.lock) {
            // Once either flag is set the callback is never stored, so complete and cancel cannot
            // run it again.
            if (this.cancelled || this.finished) {
                invoke = false;
            } else {
                this.callback = conditionSupplier;
                invoke = true;
            }
        }
        if (invoke) {
            return;
        }
        // Already cancelled or finished: run the callback right away and report it.
        try {
            conditionSupplier.invoke();
        } catch (Throwable throwable) {
            kotlin.ResultKt.createFailure(throwable);
        }
        throw new MailDeadlineException(null);
    }
}
