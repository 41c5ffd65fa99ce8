// Stand-in for androidx.core.view.WindowInsetsControllerCompat.Impl26/Impl23/Impl20 (package-private): ctor (Window, keyboard controller) -> new WindowInsetsControllerCompat(window, decorView).
package insets;

import android.view.Window;
import app.mail.bridge.CoroutineScopeFactory;
import ui.ResultEvent;

public final class InsetsControllerLegacy extends CoroutineScopeFactory {
    public InsetsControllerLegacy(Window window, ResultEvent keyboardController) {
        super(window, keyboardController.view);
    }
}
