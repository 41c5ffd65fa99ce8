// Plain stand-in for androidx.compose.ui.text.SpanStyle as the dead setFontAttributes lambda copy (d2.a_2) reads it: f -> fontFamily, c -> fontWeight, d -> fontStyle, e -> fontSynthesis.
package v1;

import androidx.compose.ui.text.font.FontFamily;

public final class z_2 {
    public FontFamily f;
    public y1.k_2 c;
    public y1.i_2 d;
    public y1.j_2 e;
}
