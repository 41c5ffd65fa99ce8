// Stand-in for R8-merged Kotlin statics: kotlin.ResultKt (R, r) and kotlin.jdk7.AutoCloseableKt (l);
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

    /** closeFinally */
    public static void l(AutoCloseable closeable, Throwable cause) {
        kotlin.jdk7.AutoCloseableKt.closeFinally(closeable, cause);
    }

    public static void U(Object event, Object offset, Object block, boolean cancel) {
        throw new UnsupportedOperationException("compose-ui internal, not served");
    }
}
