// Plain stand-in for the R8-merged DisposableEffectResult of the dead Compose dialog copy (PanelCallback kind 0: kind 2 dismisses and disposes the dialog).
package effects;

import androidx.compose.runtime.DisposableEffectResult;

public final class PanelLambda implements DisposableEffectResult {
    public PanelLambda(Object host, int kind) {
    }

    @Override
    public void dispose() {
        throw new UnsupportedOperationException("dialog dispose, not served");
    }
}
