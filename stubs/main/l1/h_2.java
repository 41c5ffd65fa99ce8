// Stand-in for androidx.compose.ui.node.ComposeUiNode.Companion: b Constructor, c SetModifier, d SetResolvedCompositionLocals, e SetMeasurePolicy, f SetCompositeKeyHash.
package l1;

import androidx.compose.ui.node.ComposeUiNode;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class h_2 {
    public static final Function0 b = ComposeUiNode.Companion.getConstructor();
    public static final Function2 c = ComposeUiNode.Companion.getSetModifier();
    public static final Function2 d = ComposeUiNode.Companion.getSetResolvedCompositionLocals();
    public static final Function2 e = ComposeUiNode.Companion.getSetMeasurePolicy();
    public static final Function2 f = ComposeUiNode.Companion.getSetCompositeKeyHash();

    private h_2() {
    }
}
