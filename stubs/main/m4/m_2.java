// Stand-in for kotlin.collections.CollectionsKt (R8-merged ___CollectionsKt): G1 toSet, x1 sortedWith, y1 take, j1 drop, k1 first, v1 single, D1 toLongArray, t1 plus(Collection, Iterable), r1 minus(Iterable, element), u1 toList, i1 distinct, C1 toList, h1 contains.
package m4;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import kotlin.collections.CollectionsKt;

public final class m_2 {
    private m_2() {
    }

    public static <T> Set<T> G1(Iterable<? extends T> items) {
        return CollectionsKt.toSet(items);
    }

    public static <T> List<T> x1(Iterable<? extends T> items, Comparator<? super T> comparator) {
        return CollectionsKt.sortedWith(items, comparator);
    }

    public static <T> List<T> y1(Iterable<? extends T> items, int n) {
        return CollectionsKt.take(items, n);
    }

    public static <T> List<T> j1(int n, Iterable<? extends T> items) {
        return CollectionsKt.drop(items, n);
    }

    public static <T> T k1(Iterable<? extends T> items) {
        return CollectionsKt.first(items);
    }

    public static <T> T v1(Iterable<? extends T> items) {
        return CollectionsKt.single(items);
    }

    public static long[] D1(Collection<Long> items) {
        return CollectionsKt.toLongArray(items);
    }

    /** plus(Collection, Iterable), which always builds an ArrayList */
    public static <T> ArrayList<T> t1(Collection<? extends T> items, Iterable<? extends T> elements) {
        return (ArrayList<T>) CollectionsKt.plus(items, elements);
    }

    /** minus(Iterable, element), which always builds an ArrayList */
    public static <T> ArrayList<T> r1(Iterable<? extends T> items, T element) {
        return (ArrayList<T>) CollectionsKt.minus(items, element);
    }

    public static <T> List<T> u1(Iterable<? extends T> items) {
        return CollectionsKt.toList(items);
    }

    public static <T> List<T> i1(Iterable<? extends T> items) {
        return CollectionsKt.distinct(items);
    }

    public static <T> List<T> C1(Iterable<? extends T> items) {
        return CollectionsKt.toList(items);
    }

    public static <T> boolean h1(Iterable<? extends T> items, T element) {
        return CollectionsKt.contains(items, element);
    }
}
