// Stand-in for kotlin.collections.CollectionsKt: singletonList(x) is listOf(x).
package lists;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class Account {
    private Account() {
    }

    public static <T> List<T> singletonList(T item) {
        return CollectionsKt.listOf(item);
    }
}
