// Stand-in for org.bouncycastle.util.Strings: upper -> toUpperCase
package bytes;

import org.bouncycastle.util.Strings;

public final class StringCase {
    private StringCase() {
    }

    public static String upper(String s) {
        return Strings.toUpperCase(s);
    }
}
