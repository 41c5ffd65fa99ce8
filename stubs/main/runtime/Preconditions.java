// Stand-in for kotlin.jvm.internal.Intrinsics: checkNotNull(o, name) / requireNonNullParam are checkNotNullParameter; areEqual as named.
package runtime;

import kotlin.jvm.internal.Intrinsics;

public final class Preconditions {
    private Preconditions() {
    }

    public static boolean areEqual(Object first, Object second) {
        return Intrinsics.areEqual(first, second);
    }

    /**
     * The string names a parameter here; Intrinsics.checkNotNull uses it as the message.
     */
    public static void checkNotNull(Object value, String parameter) {
        Intrinsics.checkNotNullParameter(value, parameter);
    }

    public static void requireNonNullParam(Object value, String parameter) {
        Intrinsics.checkNotNullParameter(value, parameter);
    }
}
