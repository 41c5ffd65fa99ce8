/*
 * Static concatenation helpers, each joining a prefix, a value and a suffix into a String or
 * chaining appends onto a StringBuilder.
 */
package a5;

/** R8 outline helpers for string building. */
public final class h_2 {
    private h_2() {
    }

    public static String f(int value, String prefix, String suffix) {
        return prefix + value + suffix;
    }

    /**
     * A null value prints as the text null.
     */
    public static String h(String prefix, Object value, String suffix) {
        return prefix + value + suffix;
    }

    public static String m(StringBuilder builder, Object value, String suffix) {
        return builder.append(value).append(suffix).toString();
    }

    public static StringBuilder p(String a, Object b, String c, Object d, String e) {
        return new StringBuilder(a).append(b).append(c).append(d).append(e);
    }
}
