// Plain stand-in for a material3 Boolean CompositionLocal holder (dead DefaultValueSupplier kind 27): LOCAL is a static CompositionLocal with no default.
package theme;

import androidx.compose.runtime.CompositionLocalKt;
import androidx.compose.runtime.ProvidableCompositionLocal;

public final class ContentLocal {
    public static final ProvidableCompositionLocal LOCAL = CompositionLocalKt.staticCompositionLocalOf(() -> {
        throw new UnsupportedOperationException("content flag default, not served");
    });

    private ContentLocal() {
    }
}
