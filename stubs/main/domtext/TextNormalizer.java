// Stand-in for org.jsoup.internal.Normalizer: lowerCase(s) is Normalizer.lowerCase(s).
package domtext;

import org.jsoup.internal.Normalizer;

public final class TextNormalizer {
    private TextNormalizer() {
    }

    public static String lowerCase(String text) {
        return Normalizer.lowerCase(text);
    }
}
