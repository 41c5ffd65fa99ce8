// Stand-in for kotlin.ResultKt: throwIfFailure / throwOnFailure are throwOnFailure; fail / failure / captureFailure are createFailure.
package results;

import kotlin.ResultKt;

public final class DebugLog {
    private DebugLog() {
    }

    public static void throwIfFailure(Object result) {
        ResultKt.throwOnFailure(result);
    }

    public static void throwOnFailure(Object result) {
        ResultKt.throwOnFailure(result);
    }

    public static Object fail(Throwable exception) {
        return ResultKt.createFailure(exception);
    }

    public static Object failure(Throwable exception) {
        return ResultKt.createFailure(exception);
    }

    public static Object captureFailure(Throwable exception) {
        return ResultKt.createFailure(exception);
    }
}
