// Stand-in for androidx.compose.ui.Alignment.Companion: b1 is CenterVertically, x Center.
package o0;

import androidx.compose.ui.Alignment;

public final class b_2 {
    public static final Alignment.Vertical b1 = Alignment.Companion.getCenterVertically();
    public static final Alignment x = Alignment.Companion.getCenter();

    private b_2() {
    }
}
