// Stand-in for R8-merged static helpers (as app.mail.bridge.CoroutineScopeFactory): M(feature) is
// androidx.webkit.WebViewFeature.isFeatureSupported (answered by the WebView stand-in u3.WebViewCompatHelper), d0(element) is kotlin.collections.SetsKt.setOf(element).
package f4;

import java.util.Set;
import kotlin.collections.SetsKt;

public final class f_2 {
    private f_2() {
    }

    public static boolean M(String feature) {
        return u3.WebViewCompatHelper.isFeatureSupported(feature);
    }

    public static Set d0(Object element) {
        return SetsKt.setOf(element);
    }
}
