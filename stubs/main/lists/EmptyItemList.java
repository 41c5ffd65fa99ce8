// Stand-in for kotlin.collections.EmptyList: INSTANCE is CollectionsKt.emptyList().
package lists;

import java.util.List;

public final class EmptyItemList {
    public static final List INSTANCE = kotlin.collections.CollectionsKt.emptyList();

    private EmptyItemList() {
    }
}
