// Stand-in for kotlin SetsKt / ArraysKt / CollectionsKt: setOf(vararg), toSet(array), addAll(Collection, Iterable).
package collections;

import java.util.Collection;
import java.util.Set;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;

public final class ListUtils {
    private ListUtils() {
    }

    public static Set setOf(Object[] items) {
        return SetsKt.setOf(items);
    }

    public static <T> Set<T> toSet(T[] items) {
        return ArraysKt.toSet(items);
    }

    public static <T> boolean addAll(Collection<? super T> collection, Iterable<? extends T> elements) {
        return CollectionsKt.addAll(collection, elements);
    }
}
