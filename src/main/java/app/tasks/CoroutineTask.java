/*
 * A Function1 whose kind picks what invoke does with state: store a Boolean in a TaskFlag, hand a
 * Closeable to the idle executor, resume a continuation, or wrap a Payload in a numbered Envelope.
 * Kinds 0 to 2 return UnitValue.INSTANCE.
 */
package app.tasks;

import base.UnitValue;
import coroutines.CancellableContinuation;
import functions.Function1;
import snapshots.Envelope;
import snapshots.IdGenerator;
import snapshots.Payload;

public final class CoroutineTask implements Function1 {
    public final int kind;

    public Object state;

    public CoroutineTask() {
        kind = 0;
    }

    public CoroutineTask(Object state, int kind) {
        this.kind = kind;
        this.state = state;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                boolean booleanValue = (Boolean) obj;
                TaskFlag taskFlag = (TaskFlag) this.state;
                // A null flag is allowed; the Boolean is then dropped.
                if (taskFlag != null) {
                    taskFlag.value = booleanValue;
                }
                return UnitValue.INSTANCE;
            case 1:
                // Queues work built around the Closeable on MailIdleWatcher.IDLE_EXECUTOR and
                // returns without waiting for it.
                app.mail3.MailIdleWatcher.IDLE_EXECUTOR.execute(new androidx.lifecycle.a0_2((java.io.Closeable) this.state, 2));
                return UnitValue.INSTANCE;
            case 2:
                ((CancellableContinuation) this.state).resumeWith(UnitValue.INSTANCE);
                return UnitValue.INSTANCE;
            // Any kind other than 0, 1 or 2 lands here, and state must then be the Function1
            // carried by the envelope.
            default:
                Payload payload = (Payload) obj;
                long id;
                // Ids are handed out under the shared lock so each envelope gets a unique one.
                synchronized (IdGenerator.lock) {
                    id = IdGenerator.nextId;
                    // Example: nextId 7 gives this envelope id 7 and leaves 8 for the next call.
                    IdGenerator.nextId = 1 + id;
                }
                return new Envelope(id, payload, (Function1) this.state);
        }
    }
}
