// Plain stand-in for the compose ui-graphics GraphicsViewLayer outline helper (internal): outlineUnavailable throws; nothing builds LayerOutlineProvider mode 1.
package app.layer;

import android.view.View;

public final class ViewLayerSupport {
    private ViewLayerSupport() {
    }

    public static Object outlineUnavailable(View view) {
        throw new UnsupportedOperationException("graphics-layer outline, not served");
    }
}
