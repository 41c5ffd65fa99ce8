// Stand-in for androidx.compose.ui.text.TextRange (value class statics): EMPTY -> TextRange.Zero (packed 0); DEFAULT_INDEX has no real member (an unused default of the dead TextInputServiceAndroid copy).
package editing;

import androidx.compose.ui.text.TextRangeKt;

public final class Selection {
    public static final long EMPTY = TextRangeKt.TextRange(0);
    public static final int DEFAULT_INDEX = 0;

    private Selection() {
    }
}
