// Stand-in for R8-merged kotlinx.coroutines top-level functions (BuildersKt, CoroutineScopeKt, JobKt, DelayKt, SupervisorKt): C withContext, u launch, a CoroutineScope(ctx), c SupervisorJob(), e scope.cancel, f context.cancel, j context.ensureActive, i delay, h coroutineScope.
package j5;

import java.util.concurrent.CancellationException;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CompletableJob;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.DelayKt;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobKt;
import kotlinx.coroutines.SupervisorKt;

public final class a0_2 {
    private a0_2() {
    }

    public static Object C(CoroutineContext context, Function2 block, Continuation completion) {
        return BuildersKt.withContext(context, block, completion);
    }

    /** launch with Kotlin's default-argument mask (bit 0: context, bit 1: start). */
    public static Job u(CoroutineScope scope, CoroutineContext context, CoroutineStart start, Function2 block, int mask) {
        return BuildersKt.launch(scope, (mask & 1) != 0 ? EmptyCoroutineContext.INSTANCE : context,
                (mask & 2) != 0 ? CoroutineStart.DEFAULT : start, block);
    }

    public static CoroutineScope a(CoroutineContext context) {
        return CoroutineScopeKt.CoroutineScope(context);
    }

    /** Job() and SupervisorJob() look alike at the call sites; the supervisor keeps one failed child from cancelling the others. */
    public static CompletableJob c() {
        return SupervisorKt.SupervisorJob(null);
    }

    public static void e(CoroutineScope scope, CancellationException cause) {
        CoroutineScopeKt.cancel(scope, cause);
    }

    public static void f(CoroutineContext context, CancellationException cause) {
        JobKt.cancel(context, cause);
    }

    public static void j(CoroutineContext context) {
        JobKt.ensureActive(context);
    }

    public static Object i(long timeMillis, Continuation completion) {
        return DelayKt.delay(timeMillis, completion);
    }

    public static Object h(Function2 block, Continuation completion) {
        return CoroutineScopeKt.coroutineScope(block, completion);
    }
}
