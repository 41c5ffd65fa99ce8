// Stand-in for androidx.compose.runtime.ComposerKt: reportError(message) is composeRuntimeError(message), which always throws.
package runtime;

import androidx.compose.runtime.ComposerKt;

public final class RuntimeChecks {
    private RuntimeChecks() {
    }

    public static void reportError(String message) {
        ComposerKt.composeRuntimeError(message);
    }
}
