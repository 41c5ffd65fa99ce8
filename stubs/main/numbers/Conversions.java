// Stand-in for kotlin.ranges.RangesKt: until(int, int).
package numbers;

import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;

public final class Conversions {
    private Conversions() {
    }

    public static IntRange until(int from, int to) {
        return RangesKt.until(from, to);
    }
}
