package androidx.lifecycle;

import java.io.Closeable;
import java.io.IOException;

/**
 * R8-merged Runnable: kind 2 closes the IMAP IDLE connection off the cancelling thread (CoroutineTask
 * kind 1), which ends its blocking idle() call.
 */
public final class a0_2 implements Runnable {
    public final Object state;
    public final int kind;

    public a0_2(Object state, int kind) {
        this.state = state;
        this.kind = kind;
    }

    @Override
    public final void run() {
        try {
            ((Closeable) this.state).close();
        } catch (IOException e) {
            // The connection is being abandoned; a failed close leaves nothing to do.
        }
    }
}
