// Stand-in for androidx.core.view.WindowInsetsAnimationCompat.Impl30's bounds conversion: lowerBound / upperBound -> Insets.toCompatInsets(bounds.getLowerBound() / getUpperBound()), held as insets.EdgeInsets.
package compat;

import android.view.WindowInsetsAnimation;
import androidx.core.graphics.Insets;
import insets.EdgeInsets;

public final class InsetsCompat {
    private InsetsCompat() {
    }

    public static EdgeInsets lowerBound(WindowInsetsAnimation.Bounds bounds) {
        return new EdgeInsets(Insets.toCompatInsets(bounds.getLowerBound()));
    }

    public static EdgeInsets upperBound(WindowInsetsAnimation.Bounds bounds) {
        return new EdgeInsets(Insets.toCompatInsets(bounds.getUpperBound()));
    }
}
