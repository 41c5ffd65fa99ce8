// Stand-in for androidx.webkit.WebViewCompat's WebView provider (the WebView stand-in: no Android System WebView here). It reports the web-message listener, keeps the listeners registered per WebView, and post() delivers a page message to one as the page's postMessage does, handing replies to a consumer.
package u3;

import android.net.Uri;
import android.webkit.WebView;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;
import org.chromium.support_lib_boundary.WebMessageListenerBoundaryInterface;
import org.chromium.support_lib_boundary.util.BoundaryInterfaceReflectionUtil;

public final class WebViewCompatHelper {
    public static boolean initialized = true;
    private static final Map<WebView, ProviderAdapter> ADAPTERS = new WeakHashMap<>();

    private WebViewCompatHelper() {
    }

    public static boolean isFeatureSupported(String feature) {
        return "WEB_MESSAGE_LISTENER".equals(feature);
    }

    public static synchronized ProviderAdapter getProviderAdapter(WebView webView) {
        return ADAPTERS.computeIfAbsent(webView, w -> new ProviderAdapter());
    }

    /** Posts text from a main-frame page of origin to the listener name of webView; each reply goes to replies. */
    public static void post(WebView webView, String name, String text, Uri origin, Consumer<String> replies) {
        InvocationHandler listener = getProviderAdapter(webView).boundaryInterface.listeners.get(name);
        if (listener == null) {
            throw new IllegalStateException("no web message listener " + name);
        }
        InvocationHandler payload = (proxy, method, args) -> method.getName().equals("getType") ? (Object) 0 : text;
        InvocationHandler message = (proxy, method, args) -> switch (method.getName()) {
            case "getPorts" -> new InvocationHandler[0];
            case "getMessagePayload" -> payload;
            case "getSupportedFeatures" -> new String[0];
            default -> text;
        };
        Object[] peer = new Object[1];
        InvocationHandler reply = (proxy, method, args) -> {
            if (method.getName().equals("getOrCreatePeer")) {
                if (peer[0] == null) {
                    peer[0] = ((Callable<?>) args[0]).call();
                }
                return peer[0];
            }
            if (method.getName().equals("postMessage")) {
                replies.accept((String) args[0]);
            }
            return null;
        };
        BoundaryInterfaceReflectionUtil.castToSuppLibClass(WebMessageListenerBoundaryInterface.class, listener)
                .onPostMessage(webView, message, origin, true, reply);
    }

    public static final class ProviderAdapter {
        public final Provider boundaryInterface = new Provider();
    }

    public static final class Provider {
        public final Map<String, InvocationHandler> listeners = new ConcurrentHashMap<>();

        public void addWebMessageListener(String name, String[] allowedOriginRules, InvocationHandler listener) {
            listeners.put(name, listener);
        }

        public void removeWebMessageListener(String name) {
            listeners.remove(name);
        }
    }
}
