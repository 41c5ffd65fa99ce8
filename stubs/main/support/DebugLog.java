// Stand-in for kotlin.ResultKt + kotlin.jdk7.AutoCloseableKt (R8-merged with two composables): throwOnFailure / throwIfFailure are throwOnFailure; createFailure / wrapFailure / recordFailure are createFailure; closeFinally(AutoCloseable, Throwable). composeLayout (the app's own composable) and composeContent (an unidentified library layout composable) are not served here.
package support;

import kotlin.ResultKt;

public final class DebugLog {
    private DebugLog() {
    }

    public static void throwOnFailure(Object result) {
        ResultKt.throwOnFailure(result);
    }

    public static void throwIfFailure(Object result) {
        ResultKt.throwOnFailure(result);
    }

    public static Object createFailure(Throwable exception) {
        return ResultKt.createFailure(exception);
    }

    public static Object wrapFailure(Throwable exception) {
        return ResultKt.createFailure(exception);
    }

    public static Object recordFailure(Throwable exception) {
        return ResultKt.createFailure(exception);
    }

    public static void closeFinally(AutoCloseable closeable, Throwable cause) {
        kotlin.jdk7.AutoCloseableKt.closeFinally(closeable, cause);
    }

    public static void composeLayout(Object content, Object state, Object theme, Object composer, int changed) {
        throw new UnsupportedOperationException("composeLayout: the app's own composable, not served by the Kotlin library");
    }

    public static void composeContent(Object modifier, Object content, Object composer, int changed) {
        throw new UnsupportedOperationException("composeContent: unidentified library layout composable, not served");
    }
}
