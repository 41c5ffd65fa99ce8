// Plain stand-in for the internal androidx.compose.ui.graphics.layer.view.ViewLayer: customOutline is its layerOutline.
package app.widget;

import android.content.Context;
import android.graphics.Outline;
import android.view.View;

public abstract class CustomOutlineView extends View {
    public Outline customOutline;

    public CustomOutlineView(Context context) {
        super(context);
    }
}
