// Stand-in for androidx.core.view.ViewCompat: attach(view, listener) -> setOnApplyWindowInsetsListener(View, OnApplyWindowInsetsListener).
package windowinsets;

import android.view.View;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;

public final class InsetsDispatcher {
    private InsetsDispatcher() {
    }

    public static void attach(View view, OnApplyWindowInsetsListener listener) {
        ViewCompat.setOnApplyWindowInsetsListener(view, listener);
    }
}
