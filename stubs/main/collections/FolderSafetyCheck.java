// Stand-in for kotlin.collections.EmptyMap: INSTANCE is MapsKt.emptyMap().
package collections;

import java.util.Map;

public final class FolderSafetyCheck {
    public static final Map INSTANCE = kotlin.collections.MapsKt.emptyMap();

    private FolderSafetyCheck() {
    }
}
