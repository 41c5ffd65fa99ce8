// Stand-in for kotlin CollectionsKt / SetsKt / ArraysKt: listOf / of (listOf(vararg)), setOf(vararg), last(List), last(T[]) (ArraysKt.last), asList, copyOfRange(byte[], from, to); copyInts / copyLongs(destOffset, start, end, src, dst) are copyInto(src, dst, destOffset, start, end).
package collections;

import java.util.List;
import java.util.Set;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;

public final class ListFactory {
    private ListFactory() {
    }

    @SafeVarargs
    public static <T> List<T> listOf(T... items) {
        return CollectionsKt.listOf(items);
    }

    public static <T> List<T> of(T[] items) {
        return CollectionsKt.listOf(items);
    }

    public static <T> Set<T> setOf(T[] items) {
        return SetsKt.setOf(items);
    }

    public static <T> T last(List<? extends T> items) {
        return CollectionsKt.last(items);
    }

    public static <T> T last(T[] items) {
        return ArraysKt.last(items);
    }

    public static <T> List<T> asList(T[] items) {
        return ArraysKt.asList(items);
    }

    public static byte[] copyOfRange(byte[] bytes, int from, int to) {
        return ArraysKt.copyOfRange(bytes, from, to);
    }

    public static int[] copyInts(int destinationOffset, int startIndex, int endIndex, int[] source, int[] destination) {
        return ArraysKt.copyInto(source, destination, destinationOffset, startIndex, endIndex);
    }

    public static long[] copyLongs(int destinationOffset, int startIndex, int endIndex, long[] source, long[] destination) {
        return ArraysKt.copyInto(source, destination, destinationOffset, startIndex, endIndex);
    }
}
