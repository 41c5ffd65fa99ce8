// Stand-in for androidx.webkit.WebViewCompat: getProviderAdapter -> private getProvider (a real WebViewProviderAdapter over the factory's WebViewProviderBoundaryInterface); initialized is the class-init touch.
package u3;

import android.webkit.WebView;
import androidx.webkit.internal.WebViewGlueCommunicator;
import androidx.webkit.internal.WebViewProviderAdapter;
import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;

public final class WebViewCompatHelper {
    public static boolean initialized;

    private WebViewCompatHelper() {
    }

    public static ProviderAdapter getProviderAdapter(WebView webView) {
        return new ProviderAdapter(WebViewGlueCommunicator.getFactory().createWebView(webView));
    }

    /** The real WebViewProviderAdapter; boundaryInterface is its package-private mImpl. */
    public static final class ProviderAdapter extends WebViewProviderAdapter {
        public final WebViewProviderBoundaryInterface boundaryInterface;

        public ProviderAdapter(WebViewProviderBoundaryInterface impl) {
            super(impl);
            this.boundaryInterface = impl;
        }
    }
}
