// Stand-in for kotlin.collections.MapsKt: u0 is toMap(Iterable<Pair>).
package m4;

import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;

public final class x_2 {
    private x_2() {
    }

    public static <K, V> Map<K, V> u0(Iterable<? extends Pair<? extends K, ? extends V>> pairs) {
        return MapsKt.toMap(pairs);
    }
}
