/*
 * Static string-building helpers that append fixed pieces and values in order.
 */
package lang;

/** R8 outline helpers for string building. */
public final class CarryMath {
    private CarryMath() {
    }

    public static StringBuilder builderOf(String a, Object b, String c, Object d, String e) {
        return new StringBuilder(a).append(b).append(c).append(d).append(e);
    }

    /**
     * Appends to and returns from the caller's builder, so the builder is changed too.
     */
    public static String appendToString(StringBuilder builder, Object value, String suffix) {
        return builder.append(value).append(suffix).toString();
    }
}
