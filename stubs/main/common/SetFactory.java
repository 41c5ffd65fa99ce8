// Stand-in for kotlin.collections.SetsKt: setOf(x).
package common;

import java.util.Set;

import kotlin.collections.SetsKt;

public final class SetFactory {
    private SetFactory() {
    }

    public static <T> Set<T> setOf(T item) {
        return SetsKt.setOf(item);
    }
}
