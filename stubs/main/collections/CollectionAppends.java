// Stand-in for kotlin.collections.CollectionsKt: addAll(Collection, Iterable).
package collections;

import java.util.Collection;

import kotlin.collections.CollectionsKt;

public final class CollectionAppends {
    private CollectionAppends() {
    }

    public static <T> boolean addAll(Collection<? super T> collection, Iterable<? extends T> elements) {
        return CollectionsKt.addAll(collection, elements);
    }
}
