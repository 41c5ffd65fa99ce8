// Stand-in for androidx.core.view.WindowInsetsControllerCompat.Impl30 (package-private): ctor (Window, keyboard controller) -> new WindowInsetsControllerCompat(window, decorView).
package insets;

import android.view.Window;
import app.mail.bridge.CoroutineScopeFactory;
import ui.ResultEvent;

public final class InsetsControllerApi30 extends CoroutineScopeFactory {
    public InsetsControllerApi30(Window window, ResultEvent keyboardController) {
        super(window, keyboardController.view);
    }
}
