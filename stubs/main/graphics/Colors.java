// Stand-in for androidx.compose.ui.graphics.ColorKt: fromArgb(argb) is Color(long), a packed Color.
package graphics;

import androidx.compose.ui.graphics.ColorKt;

public final class Colors {
    private Colors() {
    }

    public static long fromArgb(long argb) {
        return ColorKt.Color(argb);
    }
}
