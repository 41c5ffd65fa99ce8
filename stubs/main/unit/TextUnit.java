// Stand-in for the statics of androidx.compose.ui.unit.TextUnit (packed longs): areEqual is equals-impl0, format toString-impl (named by reflection: Java can't spell them); TYPES stands for the private TextUnitTypes array, which nothing reads.
package unit;

import java.lang.reflect.Method;

public final class TextUnit {
    public static final TextUnitType[] TYPES = new TextUnitType[0];

    private TextUnit() {
    }

    public static boolean areEqual(long first, long second) {
        return (Boolean) call("equals-impl0", new Class<?>[] {long.class, long.class}, first, second);
    }

    public static String format(long value) {
        return (String) call("toString-impl", new Class<?>[] {long.class}, value);
    }

    private static Object call(String name, Class<?>[] types, Object... args) {
        try {
            Method method = androidx.compose.ui.unit.TextUnit.class.getMethod(name, types);
            return method.invoke(null, args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(name, e);
        }
    }
}
