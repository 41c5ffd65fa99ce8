// Stand-in for kotlin.collections.EmptyList: INSTANCE is CollectionsKt.emptyList().
package m4;

import java.util.List;

public final class EmptyItems {
    public static final List INSTANCE = kotlin.collections.CollectionsKt.emptyList();

    private EmptyItems() {
    }
}
