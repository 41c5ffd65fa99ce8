// Plain stand-in for a material3 CompositionLocal holder and its eight-colour default factory (dead DefaultValueSupplier kinds 23-24): LOCAL is a static CompositionLocal with no default, create is not served.
package theme;

import androidx.compose.runtime.CompositionLocalKt;
import androidx.compose.runtime.ProvidableCompositionLocal;

public final class ColorSchemes {
    public static final ProvidableCompositionLocal LOCAL = CompositionLocalKt.staticCompositionLocalOf(() -> {
        throw new UnsupportedOperationException("colour-set default, not served");
    });

    private ColorSchemes() {
    }

    public static Object create(long c1, long c2, long c3, long c4, long c5, long c6, long c7, long c8, int defaults) {
        throw new UnsupportedOperationException("colour-set factory, not served");
    }
}
