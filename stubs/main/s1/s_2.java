// Stand-in for androidx.compose.ui.semantics.SemanticsPropertyKey used as a property delegate: a(receiver, value) is key.setValue(receiver, property, value).
package s1;

import androidx.compose.ui.semantics.SemanticsPropertyKey;
import androidx.compose.ui.semantics.SemanticsPropertyReceiver;
import kotlin.reflect.KProperty;

public final class s_2 {
    private final SemanticsPropertyKey key;
    private final KProperty property;

    public s_2(SemanticsPropertyKey key, KProperty property) {
        this.key = key;
        this.property = property;
    }

    @SuppressWarnings("unchecked")
    public void a(SemanticsPropertyReceiver receiver, Object value) {
        key.setValue(receiver, property, value);
    }
}
