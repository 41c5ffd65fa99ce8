// Stand-in for androidx.compose.foundation.text.selection.SelectionRegistrarKt: LOCAL is LocalSelectionRegistrar.
package selection;

import androidx.compose.foundation.text.selection.SelectionRegistrarKt;
import androidx.compose.runtime.ProvidableCompositionLocal;

public final class SelectionLocal {
    public static final ProvidableCompositionLocal LOCAL = SelectionRegistrarKt.getLocalSelectionRegistrar();

    private SelectionLocal() {
    }
}
