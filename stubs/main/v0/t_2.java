// Stand-in for androidx.compose.ui.graphics.ColorKt: c(argb) is Color(long), a packed Color.
package v0;

import androidx.compose.ui.graphics.ColorKt;

public final class t_2 {
    private t_2() {
    }

    public static long c(long argb) {
        return ColorKt.Color(argb);
    }
}
