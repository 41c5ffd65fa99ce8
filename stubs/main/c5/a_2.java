// Stand-in for R8-merged statics: J is androidx.room.util.CursorUtil.getColumnIndexOrThrow, O is compose-ui-unit TextUnitKt.getSp(int), S is kotlin.text.CharsKt.isWhitespace, t is kotlin.comparisons.ComparisonsKt.compareValues.
package c5;

import android.database.Cursor;

public final class a_2 {
    private a_2() {
    }

    public static int J(Cursor cursor, String name) {
        return androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, name);
    }

    public static long O(int value) {
        return androidx.compose.ui.unit.TextUnitKt.getSp(value);
    }

    public static boolean S(char c) {
        return kotlin.text.CharsKt.isWhitespace(c);
    }

    public static <T extends Comparable<?>> int t(T a, T b) {
        return kotlin.comparisons.ComparisonsKt.compareValues(a, b);
    }
}
