// Stand-in for kotlin.collections.MapsKt: mapOf(Pair...) (l4.CharsetOption is the Pair there).
package m4;

import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;

public final class MapCapacity {
    private MapCapacity() {
    }

    public static Map mapOf(l4.CharsetOption... options) {
        Pair[] pairs = new Pair[options.length];
        for (int i = 0; i < options.length; i++) {
            pairs[i] = new Pair(options[i].first, options[i].second);
        }
        return MapsKt.mapOf(pairs);
    }
}
