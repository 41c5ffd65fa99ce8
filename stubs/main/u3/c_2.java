// Stand-in for androidx.webkit.WebViewCompat (as u3.WebViewCompatHelper): a(webView) -> the provider of the WebView stand-in u3.WebViewCompatHelper, whose field a holds its listeners; static a is the class-init touch.
package u3;

import android.webkit.WebView;

public final class c_2 {
    public static boolean a = WebViewCompatHelper.initialized;

    private c_2() {
    }

    public static Provider a(WebView webView) {
        return new Provider(WebViewCompatHelper.getProviderAdapter(webView).boundaryInterface);
    }

    public static final class Provider {
        public final WebViewCompatHelper.Provider a;

        Provider(WebViewCompatHelper.Provider impl) {
            this.a = impl;
        }
    }
}
