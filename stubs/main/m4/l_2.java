// Stand-in for kotlin.collections.ArraysKt (R8-merged): Y listOf(vararg), n0 joinToString(", ") (mask 62), k0 filterNotNull, p0 last, q0 single, t0 sortedWith, o0 joinToString("", transform).
package m4;

import java.util.Comparator;
import java.util.List;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

public final class l_2 {
    private l_2() {
    }

    public static <T> List<T> Y(T[] items) {
        return CollectionsKt.listOf(items);
    }

    /** joinToString$default with mask 62: only the separator is given. */
    public static String n0(int mask, Object[] items) {
        return ArraysKt.joinToString(items, ", ", "", "", -1, "...", null);
    }

    public static <T> List<T> k0(T[] items) {
        return ArraysKt.filterNotNull(items);
    }

    public static <T> T p0(T[] items) {
        return ArraysKt.last(items);
    }

    public static <T> T q0(T[] items) {
        return ArraysKt.single(items);
    }

    public static <T> List<T> t0(T[] items, Comparator<? super T> comparator) {
        return ArraysKt.sortedWith(items, comparator);
    }

    public static String o0(byte[] bytes, Function1<? super Byte, ? extends CharSequence> transform) {
        return ArraysKt.joinToString(bytes, "", "", "", -1, "...", transform);
    }
}
