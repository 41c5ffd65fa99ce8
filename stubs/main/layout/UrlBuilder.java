// Stand-in for kotlin.jvm.internal.Intrinsics.stringPlus: join(a, b) -> stringPlus(a, b).
package layout;

import kotlin.jvm.internal.Intrinsics;

public final class UrlBuilder {
    private UrlBuilder() {
    }

    public static String join(String first, Object second) {
        return Intrinsics.stringPlus(first, second);
    }
}
