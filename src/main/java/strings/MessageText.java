/*
 * Static helpers that join strings with +. A null argument appears as "null", and withSuffix("a",
 * "b") gives "ab".
 */
package strings;

/** R8 outlines of string concatenation. */
public final class MessageText {
    private MessageText() {
    }

    public static String joinWith(String first, String separator, String second) {
        return first + separator + second;
    }

    public static String withSuffix(String prefix, String suffix) {
        return prefix + suffix;
    }
}
