/*
 * Static helpers that read a JSON string after null-checking an earlier value, and that build
 * strings from fixed pieces.
 */
package checks;

import kotlin.jvm.internal.Intrinsics;
import org.json.JSONObject;

/** R8 outline helpers: a checked optString read and string building. */
public final class CarryMath {
    private CarryMath() {
    }

    public static String optString(Object previous, String previousExpression, JSONObject object, String key,
            String expression) {
        // The earlier value is checked before the JSON read, so a null there fails with its
        // expression text before any lookup.
        Intrinsics.checkNotNullExpressionValue(previous, previousExpression);
        String value = object.optString(key);
        Intrinsics.checkNotNullExpressionValue(value, expression);
        return value;
    }

    public static String concat(String prefix, Object value) {
        return prefix + value;
    }

    public static StringBuilder builderOf(String a, Object b, String c, Object d, String e) {
        return new StringBuilder(a).append(b).append(c).append(d).append(e);
    }

    /**
     * Uses the full name of the runtime class, and a null value throws.
     */
    public static String describeClass(Object value, String prefix, String suffix) {
        return prefix + value.getClass().getName() + suffix;
    }
}
