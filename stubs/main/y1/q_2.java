// Plain stand-in for androidx.compose.ui.text.font.TypefaceRequest as the dead c0.y1_2 lambda copy builds it: ctor(fontFamily, fontWeight, fontStyle, fontSynthesis, resourceLoaderCacheKey); a..e -> those getters.
package y1;

import androidx.compose.ui.text.font.FontFamily;

public final class q_2 {
    public final FontFamily a;
    public final k_2 b;
    public final int c;
    public final int d;
    public final Object e;

    public q_2(FontFamily a, k_2 b, int c, int d, Object e) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
        this.e = e;
    }
}
