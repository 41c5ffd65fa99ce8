// Stand-in for kotlin.collections.EmptyList: INSTANCE is CollectionsKt.emptyList().
package collections;

import java.util.List;

public final class EmptyList {
    public static final List INSTANCE = kotlin.collections.CollectionsKt.emptyList();

    private EmptyList() {
    }
}
