// Stand-in for androidx.compose.ui.node.ComposeUiNode: O0 is ComposeUiNode.Companion.
package l1;

import androidx.compose.ui.node.ComposeUiNode;

public final class i_2 {
    public static final ComposeUiNode.Companion O0 = ComposeUiNode.Companion;

    private i_2() {
    }
}
