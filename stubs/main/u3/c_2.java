// Stand-in for androidx.webkit.WebViewCompat (as u3.WebViewCompatHelper): a(webView) -> private getProvider, a real WebViewProviderAdapter whose field a is mImpl; static a is the class-init touch.
package u3;

import android.webkit.WebView;
import androidx.webkit.internal.WebViewGlueCommunicator;
import androidx.webkit.internal.WebViewProviderAdapter;
import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;

public final class c_2 {
    public static boolean a;

    private c_2() {
    }

    public static Provider a(WebView webView) {
        return new Provider(WebViewGlueCommunicator.getFactory().createWebView(webView));
    }

    /** The real WebViewProviderAdapter; a is its package-private mImpl. */
    public static final class Provider extends WebViewProviderAdapter {
        public final WebViewProviderBoundaryInterface a;

        public Provider(WebViewProviderBoundaryInterface impl) {
            super(impl);
            this.a = impl;
        }
    }
}
