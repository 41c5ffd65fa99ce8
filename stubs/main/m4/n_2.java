// Stand-in for kotlin.collections.CollectionsKt__IterablesKt: Y0 is collectionSizeOrDefault(items, 10) (internal to Kotlin: the Kotlin files call Y0, the Java code CollectionsKt itself).
package m4;

import kotlin.collections.CollectionsKt;

public final class n_2 {
    private n_2() {
    }

    public static int Y0(Iterable<?> items) {
        return CollectionsKt.collectionSizeOrDefault(items, 10);
    }
}
