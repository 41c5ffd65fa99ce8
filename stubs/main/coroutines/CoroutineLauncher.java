// Stand-in for kotlinx.coroutines BuildersKt/JobKt (as j5.a0_2): launch(scope, ctx, start, block, mask) is launch with
// Kotlin's default-argument mask, cancel(ctx, cause) is CoroutineContext.cancel(cause).
package coroutines;

import java.util.concurrent.CancellationException;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;

public final class CoroutineLauncher {
    private CoroutineLauncher() {
    }

    public static Job launch(CoroutineScope scope, CoroutineContext context, CoroutineStart start, Function2 block, int mask) {
        return j5.a0_2.u(scope, context, start, block, mask);
    }

    public static void cancel(CoroutineContext context, CancellationException cause) {
        kotlinx.coroutines.JobKt.cancel(context, cause);
    }
}
