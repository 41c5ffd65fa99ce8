// Stand-in for androidx.webkit.internal.WebViewFeatureInternal: c -> WEB_MESSAGE_LISTENER, b() -> isSupportedByWebView().
package v3;

import androidx.webkit.internal.ApiFeature;
import androidx.webkit.internal.WebViewFeatureInternal;

public final class l_2 {
    public static final l_2 c = new l_2(WebViewFeatureInternal.WEB_MESSAGE_LISTENER);

    public final ApiFeature feature;

    private l_2(ApiFeature feature) {
        this.feature = feature;
    }

    public boolean b() {
        return feature.isSupportedByWebView();
    }
}
