// Stand-in for androidx.compose.foundation.layout.SpacerKt: a(composer, modifier) is Spacer(modifier, composer, 0).
package s;

import androidx.compose.foundation.layout.SpacerKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

public final class m0_2 {
    private m0_2() {
    }

    public static void a(Composer composer, Modifier modifier) {
        SpacerKt.Spacer(modifier, composer, 0);
    }
}
