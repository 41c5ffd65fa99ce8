// Stand-in for androidx.webkit.internal.WebViewFeatureInternal (as WebViewFeature): FEATURE_FLAG is WEB_MESSAGE_ARRAY_BUFFER, asked of the WebView stand-in (u3.WebViewCompatHelper).
package app.mail.store;

public final class WebMessageFeature {
    public static final WebMessageFeature FEATURE_FLAG = new WebMessageFeature("WEB_MESSAGE_ARRAY_BUFFER");
    public final String name;

    private WebMessageFeature(String name) {
        this.name = name;
    }

    public boolean isSupported() {
        return u3.WebViewCompatHelper.isFeatureSupported(name);
    }
}
