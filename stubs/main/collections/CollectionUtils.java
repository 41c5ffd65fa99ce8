// Stand-in for kotlin.collections.CollectionsKt: toList, toSet, distinct (as a new ArrayList), take / takeFirst, joinToString (the $default form: mask bits 2/4/8/16/32 take the defaults of prefix, postfix, limit, truncated, transform), plus, contains / containsItem, listCopy (toList), limit / limitTo (takeLast).
package collections;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

public final class CollectionUtils {
    private CollectionUtils() {
    }

    public static <T> List<T> toList(Iterable<? extends T> items) {
        return CollectionsKt.toList(items);
    }

    public static <T> Set<T> toSet(Iterable<? extends T> items) {
        return CollectionsKt.toSet(items);
    }

    public static <T> ArrayList<T> distinct(Iterable<? extends T> items) {
        return new ArrayList<>(CollectionsKt.distinct(items));
    }

    public static <T> List<T> take(Iterable<? extends T> items, int n) {
        return CollectionsKt.take(items, n);
    }

    public static <T> List<T> take(int n, Iterable<? extends T> items) {
        return CollectionsKt.take(items, n);
    }

    public static <T> List<T> takeFirst(Iterable<? extends T> items, int n) {
        return CollectionsKt.take(items, n);
    }

    public static <T> String joinToString(Iterable<? extends T> items, CharSequence separator, CharSequence prefix,
            CharSequence postfix, Function1<? super T, ?> transform, int mask) {
        // Limit and truncated are always -1 and "...", Kotlin's defaults, whatever the mask, since
        // this stub takes neither argument; so a mask without bits 8 or 16 still joins every item
        // untruncated.
        return CollectionsKt.joinToString(items,
                (mask & 1) != 0 ? ", " : separator,
                (mask & 2) != 0 ? "" : prefix,
                (mask & 4) != 0 ? "" : postfix,
                -1,
                "...",
                (mask & 32) != 0 ? null : (Function1) transform);
    }

    public static <T> List<T> plus(Collection<? extends T> items, Iterable<? extends T> elements) {
        return CollectionsKt.plus(items, elements);
    }

    public static <T> List<T> plus(Collection<? extends T> items, T element) {
        return CollectionsKt.plus(items, element);
    }

    public static <T> boolean contains(Iterable<? extends T> items, T element) {
        return CollectionsKt.contains(items, element);
    }

    public static <T> boolean containsItem(Iterable<? extends T> items, T element) {
        return CollectionsKt.contains(items, element);
    }

    public static <T> List<T> listCopy(Iterable<? extends T> items) {
        return CollectionsKt.toList(items);
    }

    public static <T> List<T> limit(int n, List<? extends T> items) {
        return (List<T>) CollectionsKt.takeLast(items, n);
    }

    public static <T> List<T> limitTo(int n, List<? extends T> items) {
        return (List<T>) CollectionsKt.takeLast(items, n);
    }
}
