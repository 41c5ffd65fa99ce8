// Stand-in for the material-ripple LocalRippleTheme holder: LOCAL is LocalRippleTheme.
package ripple;

import androidx.compose.material.ripple.RippleThemeKt;
import androidx.compose.runtime.ProvidableCompositionLocal;

public final class RippleLocal {
    public static final ProvidableCompositionLocal LOCAL = RippleThemeKt.getLocalRippleTheme();

    private RippleLocal() {
    }
}
