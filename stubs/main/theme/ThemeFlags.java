// Plain stand-in for a material3 CompositionLocal holder (dead DefaultValueSupplier kind 25): LOCAL is a static CompositionLocal with no default.
package theme;

import androidx.compose.runtime.CompositionLocalKt;
import androidx.compose.runtime.ProvidableCompositionLocal;

public final class ThemeFlags {
    public static final ProvidableCompositionLocal LOCAL = CompositionLocalKt.staticCompositionLocalOf(() -> {
        throw new UnsupportedOperationException("theme flag default, not served");
    });

    private ThemeFlags() {
    }
}
