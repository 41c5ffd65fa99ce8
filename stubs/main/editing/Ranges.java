// Stand-in for androidx.compose.ui.text.TextRangeKt: of(start, end) -> TextRange(int, int) (packed long).
package editing;

import androidx.compose.ui.text.TextRangeKt;

public final class Ranges {
    private Ranges() {
    }

    public static long of(int start, int end) {
        return TextRangeKt.TextRange(start, end);
    }
}
