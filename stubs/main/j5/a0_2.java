// Stand-in for R8-merged kotlinx.coroutines top-level functions (BuildersKt, CoroutineScopeKt, DelayKt): C withContext, u launch, i delay, h coroutineScope.
// C, i and h are for Kotlin files that pass a continuation by hand (Kotlin cannot call a suspend function that way); the Java code calls BuildersKt and the rest itself. u adapts Kotlin's default-argument mask.
package j5;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.DelayKt;
import kotlinx.coroutines.Job;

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

    public static Object i(long timeMillis, Continuation completion) {
        return DelayKt.delay(timeMillis, completion);
    }

    public static Object h(Function2 block, Continuation completion) {
        return CoroutineScopeKt.coroutineScope(block, completion);
    }
}
