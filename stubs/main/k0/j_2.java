// Stand-in for androidx.compose.runtime.internal.ComposableLambdaKt: d = rememberComposableLambda (tracked, as the Compose compiler emits it).
package k0;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.internal.ComposableLambda;

public final class j_2 {
    public static ComposableLambda d(int key, Object block, Composer composer) {
        return androidx.compose.runtime.internal.ComposableLambdaKt.rememberComposableLambda(key, true, block, composer, 54);
    }
}
