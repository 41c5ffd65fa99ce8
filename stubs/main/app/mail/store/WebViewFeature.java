// Stand-in for androidx.webkit.internal.WebViewFeatureInternal: webMessageListener -> WEB_MESSAGE_LISTENER.
package app.mail.store;

import androidx.webkit.internal.ApiFeature;
import androidx.webkit.internal.WebViewFeatureInternal;

public final class WebViewFeature {
    public static final ApiFeature.NoFramework webMessageListener = WebViewFeatureInternal.WEB_MESSAGE_LISTENER;

    private WebViewFeature() {
    }
}
