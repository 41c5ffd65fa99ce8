// Stand-in for androidx.compose.runtime.RecomposeScopeImplKt: r = updateChangedFlags.
package app.runtime;

public final class b_2 {
    public static int r(int flags) {
        return androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(flags);
    }
}
