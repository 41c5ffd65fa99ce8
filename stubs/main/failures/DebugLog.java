// Stand-in for kotlin.ResultKt: logFailure is createFailure.
package failures;

import kotlin.ResultKt;

public final class DebugLog {
    private DebugLog() {
    }

    public static Object logFailure(Throwable exception) {
        return ResultKt.createFailure(exception);
    }
}
