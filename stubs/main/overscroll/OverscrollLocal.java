// Stand-in for the foundation LocalOverscrollConfiguration holder: LOCAL is LocalOverscrollConfiguration.
package overscroll;

import androidx.compose.foundation.OverscrollConfiguration_androidKt;
import androidx.compose.runtime.ProvidableCompositionLocal;

public final class OverscrollLocal {
    public static final ProvidableCompositionLocal LOCAL = OverscrollConfiguration_androidKt.getLocalOverscrollConfiguration();

    private OverscrollLocal() {
    }
}
