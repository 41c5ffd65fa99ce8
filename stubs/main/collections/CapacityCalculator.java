// Stand-in for kotlin.collections.CollectionsKt's @PublishedApi collectionSizeOrDefault(items, 10): capacityFor, defaultCapacity, collectionSize, sizeOrDefault, collectionSizeOrDefault.
package collections;

import kotlin.collections.CollectionsKt;

/**
 * Every method here fixes the default at 10, where CollectionsKt takes it as an argument; any
 * non-Collection iterable gives 10.
 */
public final class CapacityCalculator {
    private CapacityCalculator() {
    }

    public static int capacityFor(Iterable<?> items) {
        return CollectionsKt.collectionSizeOrDefault(items, 10);
    }

    public static int defaultCapacity(Iterable<?> items) {
        return CollectionsKt.collectionSizeOrDefault(items, 10);
    }

    public static int collectionSize(Iterable<?> items) {
        return CollectionsKt.collectionSizeOrDefault(items, 10);
    }

    public static int sizeOrDefault(Iterable<?> items) {
        return CollectionsKt.collectionSizeOrDefault(items, 10);
    }

    public static int collectionSizeOrDefault(Iterable<?> items) {
        return CollectionsKt.collectionSizeOrDefault(items, 10);
    }
}
