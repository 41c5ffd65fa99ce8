// Stand-in for R8-merged Kotlin statics: kotlin.ResultKt (R, r; the Java code calls ResultKt itself,
// these are for Kotlin files, where throwOnFailure and createFailure are internal);
// U is compose-ui's private PointerInteropUtils toMotionEventScope, reached only by dead copied
// library code (a plain stand-in).
package x3;

import kotlin.ResultKt;

public final class t_2 {
    private t_2() {
    }

    /** throwOnFailure */
    public static void R(Object result) {
        ResultKt.throwOnFailure(result);
    }

    /** createFailure */
    public static Object r(Throwable exception) {
        return ResultKt.createFailure(exception);
    }

    public static void U(Object event, Object offset, Object block, boolean cancel) {
        throw new UnsupportedOperationException("compose-ui internal, not served");
    }
}
