// Stand-in for R8-merged androidx.core.content.ContextCompat + kotlin.collections.CollectionsKt: s -> checkSelfPermission, p0/q0 -> listOf, Q0 -> throwIndexOverflow, P0 -> throwCountOverflow.
package a;

import android.content.Context;
import androidx.core.content.ContextCompat;
import java.util.List;
import kotlin.collections.CollectionsKt;

public final class a_2 {
    private a_2() {
    }

    public static int s(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }

    public static <T> List<T> p0(T element) {
        return CollectionsKt.listOf(element);
    }

    @SafeVarargs
    public static <T> List<T> q0(T... elements) {
        return CollectionsKt.listOf(elements);
    }

    public static void Q0() {
        CollectionsKt.throwIndexOverflow();
    }

    public static void P0() {
        CollectionsKt.throwCountOverflow();
    }
}
