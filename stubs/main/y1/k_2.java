// Stand-in for androidx.compose.ui.text.font.FontWeight (final, so held in `a`): p is FontWeight.Normal, x FontWeight.Medium.
package y1;

import androidx.compose.ui.text.font.FontWeight;

public final class k_2 {
    public static final k_2 p = new k_2(FontWeight.Companion.getNormal());
    /** The compiled code does not show which weight; Medium (Material's label weight) is used. */
    public static final k_2 x = new k_2(FontWeight.Companion.getMedium());
    public final FontWeight a;

    public k_2(FontWeight weight) {
        this.a = weight;
    }
}
