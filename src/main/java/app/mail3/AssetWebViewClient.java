/*
 * Controls what a mail WebView may load and where its navigations go. shouldInterceptRequest sorts
 * each request by host. Inline message images come from reader-host.example. Every other non-asset
 * host is served only through a bounded per-session image cache held by the owning
 * MailWebController. appassets.androidplatform.net paths are served from bundled assets, and the
 * main page and the message frame there are patched or given their own Content-Security-Policy.
 * shouldOverrideUrlLoading keeps the WebView on accepted URLs and hands gesture-driven web and
 * mailto links to the owner's LinkOpener, while onPageFinished delivers a stored JSON request once
 * a page has loaded.
 */
package app.mail3;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import org.json.JSONObject;

import app.mail.store.AssetLoader;
import cleanup.Closeables;
import collections.CollectionUtils;
import collections.ListFactory;
import collections.ResponseHeaders;
import lang.Preconditions;
import links.LinkOpener;
import streams.Lazies;
import support.DebugLog;
import text.StringPredicates;
import text.TextCharsets;
import webassets.AssetHandlerEntry;
import webassets.AssetPathHandler;

public final class AssetWebViewClient extends WebViewClient {
    /**
     * Supplies the bridge, image cache, content policy, asset routes, link opener and pending
     * request that the callbacks read.
     */
    public final MailWebController owner;
    /**
     * Opens the main page and frame assets directly; routed assets use each handler's own loader
     * context instead.
     */
    public final Context context;

    public AssetWebViewClient(MailWebController owner, Context context) {
        super();
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void onPageFinished(WebView web, String url) {
        Preconditions.checkParameterNotNull(web, "web");
        Preconditions.checkParameterNotNull(url, "url");
        MailWebController owner = this.owner;
        // A stored request is handed to setPendingRequest only after a page has finished loading,
        // and the field is cleared afterwards so a later page load does not deliver it a second
        // time.
        JSONObject pendingRequest = owner.pendingRequest;
        if (pendingRequest != null) {
            owner.setPendingRequest(pendingRequest);
        }
        owner.pendingRequest = null;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView web, WebResourceRequest request) {
        // Any throwable, including an IOException from opening an asset, leaves through
        // sneakyThrow at the end, so this override needs no throws clause.
        try {
            Preconditions.checkParameterNotNull(web, "web");
            Preconditions.checkParameterNotNull(request, "request");
            Uri url = request.getUrl();
            // The host picks the branch: reader-host.example /cid/ paths first, then every other
            // non-asset host, then paths on the asset host.
            boolean isAppAsset = Preconditions.areEqual(url.getHost(), "appassets.androidplatform.net");
            WebResourceResponse response = null;
            // The body frame's inline images (cid: rewritten to reader-host.example) come from the opened message.
            if (Preconditions.areEqual(url.getHost(), "reader-host.example") && url.getPath() != null && url.getPath().startsWith("/cid/")) {
                WebResourceResponse image = MailFetchCoroutineKt.inlineImageResponse(this.owner.bridge, url);
                // A missing inline image gets an empty 403 rather than falling through to the
                // cache branch below.
                return image != null ? image : new WebResourceResponse("text/plain", "utf-8", 403, "Forbidden", ResponseHeaders.headers,
                        new ByteArrayInputStream(new byte[0]));
            }
            // Every request for a non-asset host ends here with a response: a cached image, a
            // freshly fetched image that was stored in the cache, or an empty 403.
            if (!isAppAsset) {
                MailImageData imageData = null;
                // Only sub-frame GET requests may use the cache; a main-frame or non-GET request
                // goes straight to the 403 below.
                if (!request.isForMainFrame() && Preconditions.areEqual(request.getMethod(), "GET")) {
                    MailSessionState cache = this.owner.messageCache;
                    String key = url.toString();
                    Preconditions.checkValueNotNull(key, "toString(...)");
                    cache.getClass();
                    // Each URL is fetched at most once; at most 20 URLs and 8 MiB of data are cached
                    boolean fetch = false;
                    Object lock = cache.lock;
                    synchronized (lock) {
                        // The cache is used only while disposed is false and open is true. In
                        // any other state nothing is read or fetched.
                        if (!cache.disposed && cache.open) {
                            imageData = (MailImageData) cache.entries.get(key);
                            // The key is recorded under the lock before fetching, so concurrent
                            // requests for one URL fetch only once. A failed or rejected fetch
                            // keeps its key, so that URL is never retried and still counts toward
                            // the 20.
                            if (imageData == null && !cache.keys.contains(key) && cache.keys.size() < 20
                                    && cache.cachedBytes < 8388608) {
                                cache.keys.add(key);
                                fetch = true;
                            }
                        }
                    }
                    // The fetch runs outside the lock, so other requests are not blocked while it
                    // waits.
                    if (fetch) {
                        Object result;
                        try {
                            result = (MailImageData) MailImageFetcher.INSTANCE.invoke(key);
                        } catch (Throwable e) {
                            // A thrown error is wrapped instead of propagating, so a failed fetch
                            // just leaves imageData null and the request gets a 403.
                            result = DebugLog.wrapFailure(e);
                        }
                        MailImageData fetched = (MailImageData) (result instanceof kotlin.Result.Failure ? null : result);
                        // An image is kept only if its MIME type is in ImageUrls.ALLOWED_TYPES and
                        // it is at most 2 MiB (2097152 bytes).
                        if (fetched != null && ImageUrls.ALLOWED_TYPES.contains(fetched.mime) && fetched.bytes.length <= 2097152) {
                            synchronized (cache.lock) {
                                // The cache state is checked again because it may have been closed
                                // or disposed while the fetch ran.
                                if (!cache.disposed && cache.open) {
                                    int cachedBytes = cache.cachedBytes;
                                    byte[] bytes = fetched.bytes;
                                    // The byte total is checked again because other fetches may
                                    // have added to it. Example: with 7 MiB cached, a 1.5 MiB
                                    // image would make 8.5 MiB, which is over the 8 MiB limit, so
                                    // the image is dropped and this request still gets a 403.
                                    if (bytes.length + cachedBytes <= 8388608) {
                                        cache.cachedBytes = cachedBytes + bytes.length;
                                        cache.entries.put(key, fetched);
                                        imageData = fetched;
                                    }
                                }
                            }
                        }
                    }
                }
                // Cached bytes are served with a null encoding; anything else gets an empty 403.
                return imageData != null ? new WebResourceResponse(imageData.mime, null, new ByteArrayInputStream(imageData.bytes))
                        : new WebResourceResponse("text/plain", "utf-8", 403, "Forbidden", ResponseHeaders.headers,
                        new ByteArrayInputStream(new byte[0]));
            }
            // A null path is treated as empty, which matches none of the special pages.
            String path = url.getPath();
            if (path == null) {
                path = "";
            }
            // The bundled main page is read in full, patched, and served under the owner's
            // Content-Security-Policy.
            if (path.equals("/assets/shared-web/mail.html")) {
                InputStream stream = this.context.getAssets().open("shared-web/mail.html");
                Preconditions.checkValueNotNull(stream, "open(...)");
                Charset charset = TextCharsets.DEFAULT;
                InputStreamReader ireader = new InputStreamReader(stream, charset);
                BufferedReader r = new BufferedReader(ireader, 8192);
                String text;
                // On a read failure the reader is closed through closeFinally with the original
                // error before that error is rethrown; on success it is closed just after.
                try {
                    text = Lazies.readText(r);
                } catch (Throwable e) {
                    try {
                        throw e;
                    } finally {
                        Closeables.closeFinally(r, e);
                    }
                }
                r.close();
                // Inject the native bridge scripts and styles into the bundled page
                String html = StringPredicates.replace(text, "<head>",
                        "<head><script src=\"/assets/shared-native/native-transport.js\"></script>");
                // Swaps the versioned offline script reference for the native one. The match runs
                // up to the next double quote, so src="assets/mail-offline.js?v=42" becomes
                // src="/assets/shared-native/native-offline.js".
                Pattern compile = Pattern.compile("assets/mail-offline\\.js\\?v=[^\"]+");
                Preconditions.checkValueNotNull(compile, "compile(...)");
                String html2 = compile.matcher(html).replaceAll("/assets/shared-native/native-offline.js");
                Preconditions.checkValueNotNull(html2, "replaceAll(...)");
                // Adds the native stylesheet before the closing head tag and the deferred platform
                // script before the closing body tag.
                String html3 = StringPredicates.replace(StringPredicates.replace(html2, "</head>",
                        "<link rel=\"stylesheet\" href=\"/assets/shared-native/native-platform.css\"></head>"),
                        "</body>", "<script src=\"/assets/shared-native/native-platform.js\" defer></script></body>");
                MailWebController owner = this.owner;
                return MailWebController.buildHtmlResponse(owner, html3, owner.contentSecurityPolicy);
            }
            // The .php path is served from the .html asset, and the frame gets its own strict
            // policy instead of the owner's.
            if (path.equals("/assets/shared-web/mail-frame.php")) {
                InputStream stream2 = this.context.getAssets().open("shared-web/mail-frame.html");
                Preconditions.checkValueNotNull(stream2, "open(...)");
                Charset charset = TextCharsets.DEFAULT;
                InputStreamReader ireader2 = new InputStreamReader(stream2, charset);
                BufferedReader r2 = new BufferedReader(ireader2, 8192);
                String frameHtml;
                try {
                    frameHtml = Lazies.readText(r2);
                } catch (Throwable e) {
                    try {
                        throw e;
                    } finally {
                        Closeables.closeFinally(r2, e);
                    }
                }
                r2.close();
                // Remote images are allowed only when the query has images=1, which makes img-src
                // read "data: https:". With a missing parameter or any other value, only data:
                // URLs load.
                boolean showImages = Preconditions.areEqual(url.getQueryParameter("images"), "1");
                return MailWebController.buildHtmlResponse(this.owner, frameHtml,
                        "default-src 'none'; script-src 'self'; style-src 'unsafe-inline'; img-src data:"
                        + (showImages ? " https:" : "")
                        + "; connect-src 'none'; object-src 'none'; base-uri 'none'; form-action 'none'; frame-ancestors 'self'");
            }
            Set allowedActions = WebActionPolicy.allowedActions;
            String url2 = url.toString();
            Preconditions.checkValueNotNull(url2, "toString(...)");
            // Apart from the two pages, only URLs accepted by isSafeAssetUrl and the four injected
            // native files are served; anything else gets an empty 403.
            if (!WebActionPolicy.isSafeAssetUrl(url2) && !ListFactory.of(new String[]{"/assets/shared-native/native-transport.js",
                    "/assets/shared-native/native-offline.js", "/assets/shared-native/native-platform.js",
                    "/assets/shared-native/native-platform.css"}).contains(path)) {
                return new WebResourceResponse("text/plain", "utf-8", 403, "Forbidden", ResponseHeaders.headers,
                        new ByteArrayInputStream(new byte[0]));
            }
            // Routes are tried in list order and the first match wins; the loop stops after that
            // match whether or not the asset opened.
            ArrayList routes = this.owner.routerConfig.routes;
            int size = routes.size();
            int i = 0;
            while (i < size) {
                Object element = routes.get(i);
                i++;
                AssetHandlerEntry entry = (AssetHandlerEntry) element;
                entry.getClass();
                String prefix = entry.pathPrefix;
                AssetPathHandler handler;
                // Only https URLs can match. http and every other scheme give no handler, and so
                // does a different authority or a path outside the route's prefix.
                if (url.getScheme().equals("http")
                        || !url.getScheme().equals("http") && !url.getScheme().equals("https")
                        || (!url.getAuthority().equals(entry.authority) || !url.getPath().startsWith(prefix))) {
                    handler = null;
                } else {
                    handler = entry.handler;
                }
                if (handler == null) {
                    continue;
                }
                // The prefix is removed, and then one leading slash if more than the slash
                // remains. For example, prefix /assets on
                // /assets/shared-native/native-platform.css leaves
                // shared-native/native-platform.css as the asset path.
                String regex = url.getPath().replaceFirst(prefix, "");
                try {
                    AssetLoader loader = handler.loader;
                    String assetPath;
                    if (regex.length() > 1 && regex.charAt(0) == '/') {
                        assetPath = regex.substring(1);
                    } else {
                        assetPath = regex;
                    }
                    InputStream retval = loader.context.getAssets().open(assetPath, 2);
                    // .svgz assets are gunzipped before they reach the WebView, and the MIME type
                    // is looked up from the path left after the prefix is removed.
                    InputStream body = assetPath.endsWith(".svgz") ? new GZIPInputStream(retval) : retval;
                    String mime = AssetLoader.mimeTypeFor(regex);
                    response = new WebResourceResponse(mime, null, body);
                } catch (IOException e) {
                    // An asset that cannot be opened is logged and answered with a response that
                    // has no MIME type, encoding or body, rather than with the 404 below.
                    Log.e("WebViewAssetLoader", "Error opening asset path: " + regex, e);
                    response = new WebResourceResponse(null, null, null);
                }
                break;
            }
            // The response is null here only when no route matched.
            return response == null
                    ? new WebResourceResponse("text/plain", "utf-8", 404, "Not found", ResponseHeaders.headers,
                    new ByteArrayInputStream(new byte[0])) : response;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView web, WebResourceRequest request) {
        Preconditions.checkParameterNotNull(web, "web");
        Preconditions.checkParameterNotNull(request, "request");
        Set allowedActions = WebActionPolicy.allowedActions;
        String url = request.getUrl().toString();
        Preconditions.checkValueNotNull(url, "toString(...)");
        // URLs accepted by isSafeAssetUrl load inside the WebView (false); every other navigation
        // is cancelled (true).
        if (WebActionPolicy.isSafeAssetUrl(url)) {
            return false;
        }
        // A cancelled navigation is opened outside the WebView only when it targets the main
        // frame, comes from a user gesture and uses https, http or mailto. A script redirect or an
        // iframe navigation is simply dropped.
        if (request.isForMainFrame() && request.hasGesture()
                && CollectionUtils.contains(ListFactory.of(new String[]{"https", "http", "mailto"}), request.getUrl().getScheme())) {
            LinkOpener opener = this.owner.appScope;
            Uri target = request.getUrl();
            Preconditions.checkValueNotNull(target, "getUrl(...)");
            opener.open(target);
        }
        return true;
    }

    // Rethrows checked exceptions such as IOException without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast lets the original throwable leave unchanged. The declared
        // RuntimeException is never returned; the return type only lets callers write throw
        // sneakyThrow(...).
        throw (T) thrown;
    }
}
