/*
 * Runs one of two deferred actions chosen by kind, reading its four generic slots differently in
 * each case. Kind 0 runs an IMAP idle call and hands the outcome to a waiting continuation. Any
 * other kind applies a view update and then starts the animator.
 */
package app.mail3;

import android.animation.ValueAnimator;
import android.view.View;

public final class AnimatedViewRunnable implements Runnable {
    public final int kind;
    public final Object view;
    public final Object listener;
    public final Object action;
    public final Object animator;

    public AnimatedViewRunnable(Object view, Object listener, Object action, Object animator, int kind) {
        this.kind = kind;
        this.view = view;
        this.listener = listener;
        this.action = action;
        this.animator = animator;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                j5.i_2 continuation = (j5.i_2) this.animator;
                try {
                    ((ImapIdleConnection) this.view).idle((runtime.MailCallback) this.listener, (WakeLockSignalTask) this.action);
                    // Resumes with Unit only when w() returns true; otherwise the result is
                    // dropped.
                    if (continuation.w()) {
                        continuation.l(kotlin.Unit.INSTANCE);
                        return;
                    }
                    return;
                } catch (Exception e) {
                    // A thrown exception is passed on as a failure result instead of escaping from
                    // run, again only when w() returns true.
                    if (continuation.w()) {
                        continuation.l(kotlin.ResultKt.createFailure(e));
                        return;
                    }
                    return;
                }
            default:
                // The animator is started only after this call returns.
                v2.s_2.h((View) this.view, (v2.x_2) this.listener, (f4.e_2) this.action);
                ((ValueAnimator) this.animator).start();
                return;
        }
    }
}
