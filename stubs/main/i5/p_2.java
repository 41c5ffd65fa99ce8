// Stand-in for kotlin.text.StringsKt (StringsJVM part): n0 startsWith(s, prefix, ignoreCase), j0 equals(a, b, ignoreCase = true), q0 toLongOrNull.
package i5;

import kotlin.text.StringsKt;

public final class p_2 {
    private p_2() {
    }

    public static boolean n0(String text, String prefix, boolean ignoreCase) {
        return StringsKt.startsWith(text, prefix, ignoreCase);
    }

    public static boolean j0(String first, String second) {
        return StringsKt.equals(first, second, true);
    }

    public static Long q0(String text) {
        return StringsKt.toLongOrNull(text);
    }
}
