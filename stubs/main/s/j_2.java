// Stand-in for androidx.compose.foundation.layout.ColumnKt: a(composer) is columnMeasurePolicy(Arrangement.Top, Alignment.Start, composer, 0).
package s;

import androidx.compose.foundation.layout.Arrangement;
import androidx.compose.foundation.layout.ColumnKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.layout.MeasurePolicy;

public final class j_2 {
    private j_2() {
    }

    /**
     * Fixes Top, Start and changed 0; columnMeasurePolicy takes all three.
     */
    public static MeasurePolicy a(Composer composer) {
        return ColumnKt.columnMeasurePolicy(Arrangement.INSTANCE.getTop(), Alignment.Companion.getStart(), composer, 0);
    }
}
