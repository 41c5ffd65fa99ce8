// Stand-in for androidx.compose.ui.semantics.SemanticsModifierKt: createEffect(modifier, merge, properties) -> semantics(Modifier, boolean mergeDescendants, Function1).
package semantics;

import androidx.compose.ui.Modifier;
import androidx.compose.ui.semantics.SemanticsModifierKt;
import androidx.compose.ui.semantics.SemanticsPropertyReceiver;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class Effects {
    private Effects() {
    }

    public static Modifier createEffect(Modifier modifier, boolean mergeDescendants, Function1<? super SemanticsPropertyReceiver, Unit> properties) {
        return SemanticsModifierKt.semantics(modifier, mergeDescendants, properties);
    }
}
