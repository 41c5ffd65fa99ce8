/*
 * Static helpers that chain four or five appends into either a new StringBuilder or one the caller
 * passes in.
 */
package a5;

/** R8 outline helpers for string building. */
public final class CarryMath {
    private CarryMath() {
    }

    public static StringBuilder builderOf(String a, Object b, String c, Object d, String e) {
        return new StringBuilder(a).append(b).append(c).append(d).append(e);
    }

    /**
     * Appends in place, so the caller's builder holds the result.
     */
    public static void appendAll(StringBuilder builder, Object a, String b, Object c, String d) {
        builder.append(a).append(b).append(c).append(d);
    }
}
