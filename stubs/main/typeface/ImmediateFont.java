// Plain stand-in for the internal androidx.compose.ui.text.platform.ImmutableBool: a State<Boolean> that never changes.
package typeface;

import androidx.compose.runtime.State;

public final class ImmediateFont implements State<Boolean> {
    private final boolean value;

    public ImmediateFont(boolean value) {
        this.value = value;
    }

    @Override
    public Boolean getValue() {
        return value;
    }
}
