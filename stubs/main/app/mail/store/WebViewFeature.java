// Stand-in for androidx.webkit.internal.WebViewFeatureInternal: webMessageListener asks the WebView stand-in (u3.WebViewCompatHelper).
package app.mail.store;

public final class WebViewFeature {
    public static final WebViewFeature webMessageListener = new WebViewFeature("WEB_MESSAGE_LISTENER");
    public final String name;

    private WebViewFeature(String name) {
        this.name = name;
    }

    public boolean isSupported() {
        return u3.WebViewCompatHelper.isFeatureSupported(name);
    }
}
