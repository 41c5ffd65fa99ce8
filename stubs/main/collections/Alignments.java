// Stand-in for kotlin.collections.EmptyMap: EMPTY is MapsKt.emptyMap().
package collections;

import java.util.Map;

public final class Alignments {
    public static final Map EMPTY = kotlin.collections.MapsKt.emptyMap();

    private Alignments() {
    }
}
