// Stand-in for kotlinx.coroutines JobKt/SupervisorKt and CoroutineScopeKt (as j5.a0_2): createJob() is SupervisorJob(), createScope(ctx) is CoroutineScope(ctx).
package j5;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CompletableJob;
import kotlinx.coroutines.CoroutineScope;

public final class CoroutineLauncher {
    private CoroutineLauncher() {
    }

    public static CompletableJob createJob() {
        return a0_2.c();
    }

    public static CoroutineScope createScope(CoroutineContext context) {
        return a0_2.a(context);
    }
}
