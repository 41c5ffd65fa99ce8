// Stand-in for androidx.compose.ui.internal.InlineClassHelperKt: fail(msg) is throwIllegalStateException(msg).
package debug;

public final class Check {
    private Check() {
    }

    public static void fail(String message) {
        throw new IllegalStateException(message);
    }
}
