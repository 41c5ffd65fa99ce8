/*
 * Builds one WebView and configures it for the bundled mail page served from the appassets origin.
 * A router maps "/assets/" to the app's assets, and a web message listener accepts messages only
 * from that origin. The constructor also sets up a coroutine scope on the immediate main
 * dispatcher and a fresh session state. reset either loads the mail page or clears the WebView's
 * stored data. handle passes each JSON request to setPendingRequest, which keeps the latest one
 * and injects it into the page.
 */
package app.mail3;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

import a5.Preconditions;
import ac.RouterConfig;
import app.mail2.SearchCommand;
import app.runtime.TaggedFunction1;
import app.mail.bridge.CoroutineScopeFactory;
import i5.TextCharsets;
import j5.CoroutineLauncher;
import j5.DispatcherHolder;
import l4.CharsetOption;
import m4.MapCapacity;
import o5.MainDispatcherSource;
import q5.MainDispatchers;
import sb.ListenerAdapter;
import u2.PathHandlerEntry;
import u3.AssetHandlerEntry;
import u3.AssetPathHandler;
import u3.WebViewCompatHelper;
import app.mail.store.MailStore;
import app.mail.store.WebViewFeature;

import org.json.JSONObject;

/**
 * Hosts one WebView that shows the bundled mail page from the asset origin and exchanges messages
 * with it through the "EllaTroNative" listener.
 */
public final class MailWebController implements JsonEventHandler {
    /**
     * Set only on the success path at the end of the constructor. Every other path throws, so a
     * built controller always has this policy.
     */
    public final String contentSecurityPolicy;
    /**
     * When true, reset throws IllegalStateException.
     */
    public boolean closed;
    public final MailSessionState messageCache;
    public final ApiHandler bridge;
    public final RouterConfig routerConfig;
    public final WebView webView;
    public final TaggedFunction1 appScope;
    public JSONObject pendingRequest;
    public final kotlinx.coroutines.CoroutineScope jobScope;

    public MailWebController(Context context, ApiHandler webBridge, TaggedFunction1 taggedFunction1, MailChromeClient chromeClient) {
        Preconditions.checkParameter(chromeClient, "chrome");
        this.bridge = webBridge;
        this.appScope = taggedFunction1;
        kotlinx.coroutines.CompletableJob job = CoroutineLauncher.createJob();
        MainDispatchers mainDispatchers = DispatcherHolder.defaultDispatcher;
        // The scope pairs a new job with the main dispatcher's immediate variant.
        this.jobScope = CoroutineLauncher.createScope(CoroutineScopeFactory.combine(job, MainDispatcherSource.dispatcher.immediate));
        MailSessionState sessionState = new MailSessionState();
        // The new session state starts open, with no entries, no keys and no cached bytes.
        synchronized (sessionState.lock) {
            sessionState.open = true;
            sessionState.entries.clear();
            sessionState.keys.clear();
            sessionState.cachedBytes = 0;
        }
        this.messageCache = sessionState;
        WebView webView = new WebView(context);
        this.webView = webView;
        ArrayList<PathHandlerEntry> pathHandlers = new ArrayList<>();
        AssetPathHandler assetPathHandler = new AssetPathHandler(context);
        pathHandlers.add(new PathHandlerEntry("/assets/", assetPathHandler));
        ArrayList<AssetHandlerEntry> routes = new ArrayList<>();
        // Wraps each path and handler pair as an AssetHandlerEntry. With the single "/assets/"
        // entry, the router serves only that prefix from the app's assets.
        for (PathHandlerEntry entry : pathHandlers) {
            routes.add(new AssetHandlerEntry(
                (String) entry.first,
                (AssetPathHandler) entry.second
            ));
        }
        this.routerConfig = new RouterConfig(2, routes);
        // Runs after the WebView is created and throws IllegalStateException, with a message
        // asking the user to update the system WebView, when web message listeners are
        // unavailable.
        if (!CoroutineScopeFactory.isFeatureSupported("WEB_MESSAGE_LISTENER")) {
            throw new IllegalStateException("Android System WebViewを更新してください");
        }
        // Enables JavaScript and DOM storage, turns off file and content access, and blocks
        // script-opened and multiple windows. Media playback needs a user gesture.
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setAllowFileAccess(false);
        settings.setAllowContentAccess(false);
        settings.setMixedContentMode(1);
        settings.setJavaScriptCanOpenWindowsAutomatically(false);
        settings.setSupportMultipleWindows(false);
        settings.setMediaPlaybackRequiresUserGesture(true);
        CookieManager instance = CookieManager.getInstance();
        // Rejects third-party cookies for this view only.
        instance.setAcceptThirdPartyCookies(webView, false);
        webView.setWebChromeClient(chromeClient);
        // Only this origin may post to the listener. It is the same origin that reset loads the
        // mail page from.
        Set allowedOriginRules = CoroutineScopeFactory.setOf("https://appassets.androidplatform.net");
        SearchCommand searchCommand = new SearchCommand(this, 3);
        boolean initialized = WebViewCompatHelper.initialized;
        // When this second feature check fails, the listener, WebViewClient and policy are not set
        // and the constructor throws UnsupportedOperationException.
        if (WebViewFeature.webMessageListener.isSupported()) {
            WebViewCompatHelper.getProviderAdapter(webView).boundaryInterface.addWebMessageListener(
                "EllaTroNative",
                (String[]) allowedOriginRules.toArray(new String[0]),
                new ListenerAdapter(new MailStore(searchCommand, 0))
            );
            webView.setWebViewClient(new AssetWebViewClient(this, context));
            this.contentSecurityPolicy = "default-src 'self'; script-src 'self'; style-src 'self' 'unsafe-inline'; img-src 'self' data: blob: https:; connect-src 'self'; frame-src 'self' blob:; object-src 'none'; base-uri 'none'; form-action 'none'";
            return;
        }
        throw new UnsupportedOperationException("This method is not supported by the current version of the framework and the current WebView APK");
    }

    /**
     * Returns a 200 text/html response whose body is the HTML encoded as UTF-8, which matches the
     * declared encoding, with the given Content-Security-Policy and nosniff headers.
     */
    public static final WebResourceResponse buildHtmlResponse(MailWebController mailWebController, String html, String policy) {
        Map responseHeaders = MapCapacity.mapOf(
            new CharsetOption("Content-Security-Policy", policy),
            new CharsetOption("X-Content-Type-Options", "nosniff")
        );
        byte[] bytes = html.getBytes(TextCharsets.utf8);
        Preconditions.checkNotNullValue(bytes, "getBytes(...)");
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bytes);
        return new WebResourceResponse("text/html", "utf-8", 200, "OK", responseHeaders, byteArrayInputStream);
    }

    /**
     * With true, it deletes all WebStorage data, clears the cache including disk files, and clears
     * the page's localStorage and sessionStorage, then MailPageLoadCallback runs. With false, it
     * only loads the mail page.
     */
    public final void reset(boolean clearLocalData) {
        if (this.closed) {
            throw new IllegalStateException("Check failed.");
        } else if (clearLocalData) {
            WebStorage.getInstance().deleteAllData();
            this.webView.clearCache(true);
            this.webView.evaluateJavascript("localStorage.clear();sessionStorage.clear();", new MailPageLoadCallback(this));
        } else {
            this.webView.loadUrl("https://appassets.androidplatform.net/assets/shared-web/mail.html");
        }
    }

    @Override
    public final void handle(JSONObject event) {
        setPendingRequest(event);
    }

    public final void setPendingRequest(JSONObject jSONObject) {
        Preconditions.checkParameter(jSONObject, "request");
        this.pendingRequest = jSONObject;
        // The JSON text is inlined as a literal into window.nativePendingRequest. If the page is
        // already ready, it navigates at once and resets the variable to null when the promise
        // resolves. Otherwise the request stays stored. Each call overwrites the previous pending
        // request.
        this.webView.evaluateJavascript("window.nativePendingRequest=" + jSONObject + ";if(window.nativePlatformReady)window.EllaTroNativeNavigation(window.nativePendingRequest).then(()=>window.nativePendingRequest=null);", null);
    }
}
