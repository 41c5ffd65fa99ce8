/*
 * Static helpers for building strings in steps. One returns a joined string directly. The others
 * start or extend a StringBuilder owned by the caller, which can keep appending before calling
 * toString.
 */
package runtime;

/** R8 outline helpers for string building. */
public final class CarryMath {
    private CarryMath() {
    }

    public static String concat(String a, String b, String c) {
        return a + b + c;
    }

    /**
     * Object arguments go through StringBuilder.append(Object), so a null argument becomes the
     * text "null".
     */
    public static StringBuilder startBuilder(String a, Object b, String c, Object d, String e) {
        return new StringBuilder(a).append(b).append(c).append(d).append(e);
    }

    public static void appendAll(StringBuilder builder, Object a, Object b, Object c, Object d) {
        builder.append(a).append(b).append(c).append(d);
    }

    public static String appendAndBuild(StringBuilder builder, Object value, String suffix) {
        return builder.append(value).append(suffix).toString();
    }
}
