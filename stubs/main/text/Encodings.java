// Stand-in for kotlin.text.Charsets: CHARSET -> UTF_8.
package text;

import java.nio.charset.Charset;

public final class Encodings {
    public static final Charset CHARSET = kotlin.text.Charsets.UTF_8;

    private Encodings() {
    }
}
