// Stand-in for kotlin.text.Regex.Companion's private ensureUnicodeCase (as regex.Digest): flags(f) adds UNICODE_CASE when f has CASE_INSENSITIVE.
package patterns;

import java.util.regex.Pattern;

public final class Digest {
    private Digest() {
    }

    public static int flags(int flags) {
        return (flags & Pattern.CASE_INSENSITIVE) != 0 ? flags | Pattern.UNICODE_CASE : flags;
    }
}
