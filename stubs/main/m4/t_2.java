// Stand-in for kotlin.collections.EmptyList: c is CollectionsKt.emptyList().
package m4;

import java.util.List;

public final class t_2 {
    public static final List c = kotlin.collections.CollectionsKt.emptyList();

    private t_2() {
    }
}
