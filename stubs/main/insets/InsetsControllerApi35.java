// Stand-in for androidx.core.view.WindowInsetsControllerCompat.Impl35 (package-private): ctor (Window, keyboard controller) -> new WindowInsetsControllerCompat(window, decorView).
package insets;

import android.view.Window;
import app.mail.bridge.CoroutineScopeFactory;
import ui.ResultEvent;

public final class InsetsControllerApi35 extends CoroutineScopeFactory {
    public InsetsControllerApi35(Window window, ResultEvent keyboardController) {
        super(window, keyboardController.view);
    }
}
