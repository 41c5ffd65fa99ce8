// Stand-in for kotlin.collections.EmptyMap: headers is MapsKt.emptyMap().
package collections;

import java.util.Map;

public final class ResponseHeaders {
    public static final Map headers = kotlin.collections.MapsKt.emptyMap();

    private ResponseHeaders() {
    }
}
