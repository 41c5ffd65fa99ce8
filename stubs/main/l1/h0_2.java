// Plain stand-in for compose ui's internal androidx.compose.ui.node.LayoutNode: D2 -> Companion.ZComparator; only MailComparator kind 2 (a dead semantics-sort copy) uses it.
package l1;

import java.util.Comparator;

public final class h0_2 {
    public static final Comparator<h0_2> D2 = (first, second) -> {
        throw new UnsupportedOperationException("LayoutNode z-order, not served");
    };
}
