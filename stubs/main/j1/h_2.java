// Stand-in for androidx.compose.ui.layout.ContentScale.Companion: a is ContentScale.Fit.
package j1;

import androidx.compose.ui.layout.ContentScale;

public final class h_2 {
    public static final ContentScale a = ContentScale.Companion.getFit();

    private h_2() {
    }
}
