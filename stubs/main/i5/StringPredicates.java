// Stand-in for kotlin.text.StringsKt (StringsJVM part): startsWith(s, prefix, ignoreCase).
package i5;

import kotlin.text.StringsKt;

public final class StringPredicates {
    private StringPredicates() {
    }

    public static boolean startsWith(String text, String prefix, boolean ignoreCase) {
        return StringsKt.startsWith(text, prefix, ignoreCase);
    }
}
