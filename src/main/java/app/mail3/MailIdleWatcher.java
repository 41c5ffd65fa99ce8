/*
 * Suspending entry point that opens an IDLE connection for an account's folder and runs the watch
 * on a new daemon thread named "mail-idle" while the calling coroutine waits on a cancellable
 * continuation. The thread's runnable receives the connection, both callbacks and the
 * continuation. Cancelling the coroutine runs a task on the connection.
 */
package app.mail3;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import base.UnitValue;
import common.Helpers;
import coroutines.CancellableContinuation;
import runtime.ConnectionOpener;
import runtime.MailCallback;
import suspension.CoroutineState;
import app.tasks.CoroutineTask;

/** IDLE 待機を専用のデーモンスレッドで走らせる。 */
public abstract class MailIdleWatcher {

    public static final ExecutorService IDLE_EXECUTOR =
            Executors.newCachedThreadPool(new MailThreadFactory(0));

    public static final Object runIdleLoop(final Account account, final String folder, final MailCallback onNewMail,
                                           final WakeLockSignalTask onReconnected, ConnectionOpener connection,
                                           final kotlin.coroutines.Continuation continuation) {
        final CancellableContinuation cancellable = new CancellableContinuation(1, Helpers.intercepted(continuation));
        cancellable.initCancellability();
        ImapIdleConnection imapIdleConnection = (ImapIdleConnection) connection.invoke(account, folder);
        // Registered before the thread starts, so a cancellation at any later point reaches the
        // connection.
        cancellable.invokeOnCancellation(new CoroutineTask(imapIdleConnection, 1));
        Thread thread = new Thread(new AnimatedViewRunnable(imapIdleConnection, onNewMail, onReconnected, cancellable, 0), "mail-idle");
        // As a daemon, this thread does not keep the JVM alive on its own.
        thread.setDaemon(true);
        thread.start();
        Object r = cancellable.getResult();
        // The suspension sentinel is passed back so the caller suspends. Any other result means
        // the continuation already completed, and Unit is returned.
        return r == CoroutineState.COROUTINE_SUSPENDED ? r : UnitValue.INSTANCE;
    }
}
