// Stand-in for androidx.core.graphics.Insets (final, so held): toString -> the real toString.
package insets;

import androidx.core.graphics.Insets;

public final class EdgeInsets {
    public final Insets insets;

    public EdgeInsets(Insets insets) {
        this.insets = insets;
    }

    @Override
    public String toString() {
        return insets.toString();
    }
}
