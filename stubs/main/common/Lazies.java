// Stand-in for R8-merged androidx.core.os.BundleKt + kotlin.LazyKt: bundleOf -> BundleKt.bundleOf, lazy -> LazyKt.lazy.
package common;

import android.os.Bundle;
import androidx.core.os.BundleKt;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Pair;
import kotlin.jvm.functions.Function0;

public final class Lazies {
    private Lazies() {
    }

    public static Bundle bundleOf(Pair<String, ?>... pairs) {
        return BundleKt.bundleOf(pairs);
    }

    public static <T> Lazy<T> lazy(Function0<? extends T> initializer) {
        return LazyKt.lazy(initializer);
    }
}
