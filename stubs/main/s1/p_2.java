// Stand-in for androidx.compose.ui.semantics.SemanticsProperties: a is ContentDescription, d the PaneTitle key as the paneTitle delegate.
package s1;

import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.compose.ui.semantics.SemanticsPropertyKey;

public final class p_2 {
    public static final SemanticsPropertyKey a = SemanticsProperties.INSTANCE.getContentDescription();
    public static final s_2 d = new s_2(SemanticsProperties.INSTANCE.getPaneTitle(), r_2.a[2]);

    private p_2() {
    }
}
