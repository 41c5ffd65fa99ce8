// Stand-in for androidx.core.view.WindowInsetsAnimationCompat.BoundsCompat (final, so held).
package f4;

import androidx.core.view.WindowInsetsAnimationCompat;

public final class e_2 {
    public final WindowInsetsAnimationCompat.BoundsCompat real;

    public e_2(WindowInsetsAnimationCompat.BoundsCompat real) {
        this.real = real;
    }
}
