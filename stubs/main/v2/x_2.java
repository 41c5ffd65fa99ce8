// Stand-in for androidx.core.view.WindowInsetsAnimationCompat (final, so held).
package v2;

import androidx.core.view.WindowInsetsAnimationCompat;

public final class x_2 {
    public final WindowInsetsAnimationCompat real;

    public x_2(WindowInsetsAnimationCompat real) {
        this.real = real;
    }
}
