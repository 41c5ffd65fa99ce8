// Stand-in for androidx.compose.ui.unit.TextUnitKt: toTextUnit(v) is v.sp (getSp(int)), a packed TextUnit.
package dimensions;

import androidx.compose.ui.unit.TextUnitKt;

public final class Dimensions {
    private Dimensions() {
    }

    public static long toTextUnit(int value) {
        return TextUnitKt.getSp(value);
    }
}
