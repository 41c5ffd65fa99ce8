// Stand-in for kotlin.text.StringsKt (Strings part): A0 isBlank, P0 trim, L0 substringBefore(s, c), I0 substringAfter(s, c, missing), K0 substringAfterLast(s, c, missing), O0 take(s, n), r0 contains(cs, other, ignoreCase), s0 contains(cs, c).
package i5;

import kotlin.text.StringsKt;

public final class i_2 {
    private i_2() {
    }

    public static boolean A0(CharSequence text) {
        return StringsKt.isBlank(text);
    }

    public static CharSequence P0(CharSequence text) {
        return StringsKt.trim(text);
    }

    public static String L0(String text, char delimiter) {
        return StringsKt.substringBefore(text, delimiter, text);
    }

    public static String I0(char delimiter, String text, String missing) {
        return StringsKt.substringAfter(text, delimiter, missing);
    }

    public static String K0(char delimiter, String text, String missing) {
        return StringsKt.substringAfterLast(text, delimiter, missing);
    }

    public static String O0(int n, String text) {
        return StringsKt.take(text, n);
    }

    public static boolean r0(CharSequence text, CharSequence other, boolean ignoreCase) {
        return StringsKt.contains(text, other, ignoreCase);
    }

    public static boolean s0(CharSequence text, char c) {
        return StringsKt.contains(text, c, false);
    }
}
