// Stand-in for androidx.compose.ui.graphics.Color.Companion: c is Color.White (0xFFFFFFFF, packed).
package v0;

import androidx.compose.ui.graphics.ColorKt;

public final class k_2 {
    public static final long c = ColorKt.Color(0xFFFFFFFFL);

    private k_2() {
    }
}
