/*
 * Deferred action that styles the status bar of the activity's window for dark or light mode and
 * returns Unit.
 */
package app.mail3;

import android.view.Window;

import jp.ellatro.mail.lite.MainActivity;

public final class ApplySystemBarsAction implements kotlin.jvm.functions.Function0 {
    public final MainActivity activity;
    public final boolean darkMode;

    public ApplySystemBarsAction(MainActivity f0, boolean f1) {
        this.activity = f0;
        this.darkMode = f1;
    }

    @Override
    public final Object invoke() {
        int i = MainActivity.$stable;
        MainActivity mainActivity = this.activity;
        Window window = mainActivity.getWindow();
        // Fails right away with a named null-check error if the activity has no window, so no
        // styling is attempted.
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(window, "getWindow(...)");
        // The third argument is always true; only darkMode differs between instances.
        StatusBarStyler.styleStatusBar(window, this.darkMode, true);
        return kotlin.Unit.INSTANCE;
    }
}
