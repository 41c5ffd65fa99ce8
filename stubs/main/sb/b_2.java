// Stand-in for R8-merged statics: t/l0 are kotlin.ranges coerceIn/until, o0/W kotlin.io writeBytes/readBytes, a foundation Image(painter, ...).
package sb;

import androidx.compose.foundation.ImageKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.layout.ContentScale;
import java.io.File;
import kotlin.io.FilesKt;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;

public final class b_2 {
    private b_2() {
    }

    public static int t(int value, int min, int max) {
        return RangesKt.coerceIn(value, min, max);
    }

    public static IntRange l0(int from, int to) {
        return RangesKt.until(from, to);
    }

    public static void o0(File file, byte[] bytes) {
        FilesKt.writeBytes(file, bytes);
    }

    public static byte[] W(File file) {
        return FilesKt.readBytes(file);
    }

    /**
     * Alpha is fixed at 1.0 and the color filter at null, which match Image's own defaults.
     */
    public static void a(a1.a_2 painter, String description, Modifier modifier, Alignment alignment, ContentScale scale, Composer composer, int changed) {
        ImageKt.Image(painter.painter(), description, modifier, alignment, scale, 1.0f, null, composer, changed, 0);
    }
}
