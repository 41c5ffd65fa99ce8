// Stand-in for kotlin.collections.SetsKt (R8-merged): t0 setOf(vararg), r0 plus(Set, Iterable), p0 minus(Set, element), s0 plus(Set, element).
package m4;

import java.util.LinkedHashSet;
import java.util.Set;

import kotlin.collections.SetsKt;

public final class a0_2 {
    private a0_2() {
    }

    public static <T> Set<T> t0(T[] items) {
        return SetsKt.setOf(items);
    }

    /** plus(Set, Iterable), which always builds a LinkedHashSet */
    public static <T> LinkedHashSet<T> r0(Set<? extends T> items, Iterable<? extends T> elements) {
        return (LinkedHashSet<T>) SetsKt.plus(items, elements);
    }

    public static <T> Set<T> p0(Set<? extends T> items, T element) {
        return SetsKt.minus(items, element);
    }

    public static <T> Set<T> s0(Set<? extends T> items, T element) {
        return SetsKt.plus(items, element);
    }
}
