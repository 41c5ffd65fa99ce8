// Stand-in for androidx.compose.ui.semantics.SemanticsProperties as the DialogLayout content's semantics { dialog() } block (StyleInitializer) uses it: VALUE -> IsDialog.
package semantics;

import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.compose.ui.semantics.SemanticsPropertyKey;
import kotlin.Unit;

public final class Keys {
    public static final SemanticsPropertyKey<Unit> VALUE = SemanticsProperties.INSTANCE.getIsDialog();

    private Keys() {
    }
}
