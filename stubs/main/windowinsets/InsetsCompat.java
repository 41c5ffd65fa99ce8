// Stand-in for androidx.core.view.WindowInsetsCompat: a copy of the real insets; inner is its package-private Impl, whose replaceInsets -> inset(l, t, r, b).
package windowinsets;

import androidx.core.view.WindowInsetsCompat;

public final class InsetsCompat extends WindowInsetsCompat {
    public final Impl inner;

    public InsetsCompat(WindowInsetsCompat insets) {
        super(insets);
        this.inner = new Impl(insets);
    }

    /** Stand-in for WindowInsetsCompat.Impl (package-private). */
    public static final class Impl {
        private final WindowInsetsCompat insets;

        Impl(WindowInsetsCompat insets) {
            this.insets = insets;
        }

        public InsetsCompat replaceInsets(int left, int top, int right, int bottom) {
            return new InsetsCompat(insets.inset(left, top, right, bottom));
        }
    }
}
