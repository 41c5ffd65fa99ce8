// Stand-in for androidx.compose.runtime.StaticProvidableCompositionLocal (final, so a holder of the real one): ctor(defaultFactory) is staticCompositionLocalOf(defaultFactory).
package runtime;

import androidx.compose.runtime.CompositionLocalKt;
import androidx.compose.runtime.ProvidableCompositionLocal;
import kotlin.jvm.functions.Function0;

public final class PreviewState {
    public final ProvidableCompositionLocal local;

    public PreviewState(Function0 defaultFactory) {
        this.local = CompositionLocalKt.staticCompositionLocalOf(defaultFactory);
    }
}
