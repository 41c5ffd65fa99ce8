// Stand-in for R8-merged kotlin.collections.CollectionsKt + androidx.core.view.WindowCompat: singletonList/listOf -> CollectionsKt.listOf, setDecorFitsSystemWindows -> WindowCompat.
package shared;

import android.view.Window;
import androidx.core.view.WindowCompat;
import java.util.List;
import kotlin.collections.CollectionsKt;

public final class Compat {
    private Compat() {
    }

    public static <T> List<T> singletonList(T element) {
        return CollectionsKt.listOf(element);
    }

    @SafeVarargs
    public static <T> List<T> listOf(T... elements) {
        return CollectionsKt.listOf(elements);
    }

    public static void setDecorFitsSystemWindows(Window window, boolean decorFitsSystemWindows) {
        WindowCompat.setDecorFitsSystemWindows(window, decorFitsSystemWindows);
    }
}
