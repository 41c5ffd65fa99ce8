// Plain stand-in for androidx.core.view.WindowInsetsAnimationCompat.Impl21 (package-private): h(view, animation, bounds) -> dispatchOnStart, not served (a dead copy).
package v2;

import android.view.View;
import f4.e_2;

public final class s_2 {
    private s_2() {
    }

    public static void h(View view, x_2 animation, e_2 bounds) {
        throw new UnsupportedOperationException("WindowInsetsAnimationCompat.Impl21.dispatchOnStart, not served");
    }
}
