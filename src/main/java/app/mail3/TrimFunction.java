/*
 * Function object wrapping StringChecks.trim, usable wherever a Function1 is expected: the shared
 * TRIM instance takes a non-null String and returns the trimmed text as a String.
 */
package app.mail3;

import functions.Function1;
import internal.FunctionReference;
import internal.Preconditions;
import text.StringChecks;

public final class TrimFunction extends FunctionReference implements Function1 {
    /**
     * The constructor arguments give FunctionReference the owner class, name and signature, while
     * the call itself happens in invoke.
     */
    public static final TrimFunction TRIM = new TrimFunction(1, StringChecks.class, "trim", "trim(Ljava/lang/String;)Ljava/lang/String;", 1);

    public TrimFunction(int i, Class p1, String p2, String p3, int p4) {
        super(i, p1, p2, p3, p4);
    }

    @Override
    public final Object invoke(Object obj) {
        String str = (String) obj;
        Preconditions.checkNotNullParameter(str, "p0");
        return StringChecks.trim(str).toString();
    }
}
