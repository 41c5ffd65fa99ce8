// Stand-in for kotlin.text.Charsets: utf8 is UTF_8.
package i5;

import java.nio.charset.Charset;

public final class TextCharsets {
    public static final Charset utf8 = kotlin.text.Charsets.UTF_8;

    private TextCharsets() {
    }
}
