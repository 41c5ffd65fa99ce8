// Stand-in for org.jsoup.internal.Normalizer: normalize(s) is Normalizer.normalize(s) (lower case, trimmed).
package strings;

import org.jsoup.internal.Normalizer;

public final class Strings {
    private Strings() {
    }

    public static String normalize(String text) {
        return Normalizer.normalize(text);
    }
}
