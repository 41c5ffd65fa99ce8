// Stand-in for kotlin.collections.EmptyList: INSTANCE and EMPTY are CollectionsKt.emptyList().
package collections;

import java.util.List;

public final class EmptyLists {
    public static final List INSTANCE = kotlin.collections.CollectionsKt.emptyList();
    public static final List EMPTY = INSTANCE;

    private EmptyLists() {
    }
}
