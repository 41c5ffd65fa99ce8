// Stand-in for merged statics: proxyOf -> org.chromium.support_lib_boundary.util.BoundaryInterfaceReflectionUtil.castToSuppLibClass; rangeOf -> kotlin.ranges.RangesKt.until; polyAdd / sampleIndex / polyOffset / compress are a plain stand-in for SM9 precompute-table internals (no served equivalent; dead)
package conversion;

import java.lang.reflect.InvocationHandler;

import org.chromium.support_lib_boundary.util.BoundaryInterfaceReflectionUtil;

public final class Conversions {
    private Conversions() {
    }

    public static kotlin.ranges.IntRange rangeOf(int from, int to) {
        return kotlin.ranges.RangesKt.until(from, to);
    }

    public static <T> T proxyOf(Class<T> type, InvocationHandler handler) {
        return BoundaryInterfaceReflectionUtil.castToSuppLibClass(type, handler);
    }

    public static void polyAdd(int[] x, int[] y, int[] z) {
        throw new UnsupportedOperationException("SM9 table point add, not served");
    }

    public static int sampleIndex(int off, int[] x, int[] table, int[] z) {
        throw new UnsupportedOperationException("SM9 table index, not served");
    }

    public static int polyOffset(int len, int[] x) {
        throw new UnsupportedOperationException("SM9 table offset, not served");
    }

    public static void compress(int[] x, int xOff, int[] y, int yOff, int[] z, int zOff) {
        throw new UnsupportedOperationException("SM9 table store, not served");
    }
}
