// Stand-in for the androidx.compose.ui.platform CompositionLocals holder: w is LocalCursorBlinkEnabled (the 23rd, Boolean local); a(v) is provides(v).
package m1;

import androidx.compose.runtime.ProvidableCompositionLocal;
import androidx.compose.runtime.ProvidedValue;
import androidx.compose.ui.platform.CompositionLocalsKt;

public final class a1_2 {
    public static final a1_2 w = new a1_2(CompositionLocalsKt.getLocalCursorBlinkEnabled());
    private final ProvidableCompositionLocal local;

    private a1_2(ProvidableCompositionLocal local) {
        this.local = local;
    }

    public ProvidedValue a(Object value) {
        return local.provides(value);
    }
}
