// Stand-in for androidx.webkit.internal.WebViewFeatureInternal.WEB_MESSAGE_ARRAY_BUFFER (as FEATURE_FLAG): isSupported asks the WebView stand-in (u3.WebViewCompatHelper).
package app.mail.store;

public final class WebMessageFeature {
    public static final WebMessageFeature FEATURE_FLAG = new WebMessageFeature();

    public boolean isSupported() {
        return u3.WebViewCompatHelper.isFeatureSupported("WEB_MESSAGE_ARRAY_BUFFER");
    }
}
