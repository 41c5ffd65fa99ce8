// Stand-in for androidx.core.view.ViewCompat's insets-animation pieces as compose ui's DialogLayout uses them: DEFAULT_FLAGS -> WindowInsetsAnimationCompat.Callback.DISPATCH_MODE_CONTINUE_ON_SUBTREE; setListener -> setWindowInsetsAnimationCallback(View, Callback).
package windowinsets;

import android.view.View;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsAnimationCompat;

public final class InsetsUtils {
    public static final int DEFAULT_FLAGS = WindowInsetsAnimationCompat.Callback.DISPATCH_MODE_CONTINUE_ON_SUBTREE;

    private InsetsUtils() {
    }

    public static void setListener(View view, WindowInsetsAnimationCompat.Callback callback) {
        ViewCompat.setWindowInsetsAnimationCallback(view, callback);
    }
}
