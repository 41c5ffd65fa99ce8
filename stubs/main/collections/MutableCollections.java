// Stand-in for kotlin.collections.CollectionsKt: sortInPlace(collection, sequence) is addAll(Collection, Sequence); retainMatching(iterable, predicate) is removeAll(Iterable, Function1).
package collections;

import java.util.Collection;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.sequences.Sequence;

public final class MutableCollections {
    private MutableCollections() {
    }

    public static <T> boolean sortInPlace(Collection<? super T> collection, Sequence<? extends T> elements) {
        return CollectionsKt.addAll(collection, elements);
    }

    public static <T> boolean retainMatching(Iterable<? extends T> items, Function1<? super T, Boolean> predicate) {
        return CollectionsKt.removeAll(items, predicate);
    }
}
