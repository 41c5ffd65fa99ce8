// Stand-in for androidx.compose.foundation.layout.Arrangement: a is Arrangement.Top, e Arrangement.Start.
package s;

import androidx.compose.foundation.layout.Arrangement;

public final class e_2 {
    public static final Arrangement.Vertical a = Arrangement.INSTANCE.getTop();
    public static final Arrangement.Horizontal e = Arrangement.INSTANCE.getStart();

    private e_2() {
    }
}
