// Stand-in for kotlin.text.Charsets: DEFAULT is UTF_8, ASCII is US_ASCII, LATIN1 is ISO_8859_1.
package text;

import java.nio.charset.Charset;

public final class TextCharsets {
    public static final Charset DEFAULT = kotlin.text.Charsets.UTF_8;
    public static final Charset ASCII = kotlin.text.Charsets.US_ASCII;
    public static final Charset LATIN1 = kotlin.text.Charsets.ISO_8859_1;

    private TextCharsets() {
    }
}
