package app.mail2;

import app.mail3.ImageStore;
import jp.ellatro.mail.lite.MailApp;
import kotlin.Unit;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.JobKt;

/**
 * R8-merged no-argument lambdas. Kind 6 (MailApp.iconLoader's lazy) builds the sender icon store;
 * kind 10 is the cancellation check a blocking cache query calls between rows.
 */
public final class TaskDispatcher implements Function0<Object> {
    public final Object owner;
    public final int kind;

    public TaskDispatcher(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        if (kind == 6) {
            return new ImageStore((MailApp) owner);
        }
        JobKt.ensureActive((CoroutineContext) owner);
        return Unit.INSTANCE;
    }
}
