// Stand-in for R8-merged statics: M is androidx.compose.ui.ComposedModifierKt.materializeModifier, J kotlin.LazyKt.lazy.
package vb;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.ComposedModifierKt;
import androidx.compose.ui.Modifier;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

public final class g_2 {
    private g_2() {
    }

    public static Modifier M(Composer composer, Modifier modifier) {
        return ComposedModifierKt.materializeModifier(composer, modifier);
    }

    public static Lazy J(Function0 initializer) {
        return LazyKt.lazy(initializer);
    }
}
