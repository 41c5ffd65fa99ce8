// Stand-in for androidx.compose.material3.MaterialThemeKt: b = MaterialTheme(colorScheme, shapes, typography, content).
package z;

import androidx.compose.runtime.Composer;
import kotlin.jvm.functions.Function2;

public final class c0_2 {
    public static void b(q_2 colorScheme, androidx.compose.material3.Shapes shapes, x0_2 typography,
            Function2 content, Composer composer, int changed, int defaults) {
        // A null holder is passed on as null, not unwrapped.
        androidx.compose.material3.MaterialThemeKt.MaterialTheme(colorScheme == null ? null : colorScheme.scheme, shapes,
                typography == null ? null : typography.typography, content, composer, changed, defaults);
    }
}
