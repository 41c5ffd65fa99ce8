// Stand-in for kotlin.collections.EmptyMap: c is MapsKt.emptyMap().
package m4;

import java.util.Map;

public final class u_2 {
    public static final Map c = kotlin.collections.MapsKt.emptyMap();

    private u_2() {
    }
}
