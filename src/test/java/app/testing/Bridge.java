// Test support: talks to the page bridge the way shared-web/mail.html does. A request {id, action, payload} goes to the
// "EllaTroNative" listener that MailWebController registered on the WebView, through the WebView stand-in
// u3.WebViewCompatHelper.post (no Android System WebView here), from the asset origin; the reply {id, ok, result|error}
// is awaited while the main looper runs (Robolectric).
package app.testing;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowLooper;

public final class Bridge {
    public static final String LISTENER = "EllaTroNative";
    public static final Uri ORIGIN = Uri.parse("https://appassets.androidplatform.net");
    private static final AtomicInteger IDS = new AtomicInteger();

    private Bridge() {
    }

    /** Posts {id, action, payload} and returns the reply, running the main looper until it comes (or timeoutMs passes). */
    public static JSONObject request(WebView webView, String action, JSONObject payload, long timeoutMs) throws Exception {
        String id = "t-" + IDS.incrementAndGet();
        String text = new JSONObject().put("id", id).put("action", action)
                .put("payload", payload == null ? new JSONObject() : payload).toString();
        return new JSONObject(post(webView, text, timeoutMs));
    }

    /** Posts raw text as the page would and returns the first reply. */
    public static String post(WebView webView, String text, long timeoutMs) throws Exception {
        LinkedBlockingQueue<String> replies = new LinkedBlockingQueue<>();
        u3.WebViewCompatHelper.post(webView, LISTENER, text, ORIGIN, replies::add);
        long deadline = System.currentTimeMillis() + timeoutMs;
        while (replies.isEmpty()) {
            if (System.currentTimeMillis() > deadline) throw new AssertionError("no bridge reply to " + text);
            ShadowLooper.idleMainLooper();
            Thread.sleep(5);
        }
        return replies.take();
    }

    /** Runs the main looper until the WebView has loaded its page (the page loads once startup has finished). */
    public static void awaitPage(WebView web, long timeoutMs) throws InterruptedException {
        for (long until = System.currentTimeMillis() + timeoutMs; web.getUrl() == null && System.currentTimeMillis() < until; ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    /**
     * Runs what the main looper still holds at the end of a test. Compose's main dispatcher outlives the test: a dispatch
     * still queued when Robolectric resets the looper is lost and the dispatcher waits for it ever after, so the next
     * test's screen never composes (its page never loads). Each job-test class with a screen calls it in @After.
     */
    public static void drain() {
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
    }

    /**
     * What a device does before the app's first screen and Robolectric does not: the manifest's androidx.startup
     * provider starts (it starts WorkManager). Each Robolectric test is a new process with its own MailApp, but
     * androidx.startup, WorkManager and lifecycle's view-model factory keep the first one in statics: they are cleared first.
     */
    public static void startDevice() throws ReflectiveOperationException {
        clear(androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory.class, "_instance");
        clear(androidx.startup.AppInitializer.class, "sInstance");
        clear(androidx.work.impl.WorkManagerImpl.class, "sDelegatedInstance");
        clear(androidx.work.impl.WorkManagerImpl.class, "sDefaultInstance");
        org.robolectric.Robolectric.setupContentProvider(androidx.startup.InitializationProvider.class, "jp.ellatro.mail.lite.androidx-startup");
    }

    private static void clear(Class<?> owner, String field) throws ReflectiveOperationException {
        java.lang.reflect.Field f = owner.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Gives the active network the Internet capability, which Robolectric's default lacks and the app checks. */
    public static void goOnline() {
        android.net.ConnectivityManager cm = org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(android.net.ConnectivityManager.class);
        android.net.NetworkCapabilities caps = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance();
        org.robolectric.Shadows.shadowOf(caps).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET);
        org.robolectric.Shadows.shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    /** The first WebView under root, or null. */
    public static WebView findWebView(View root) {
        if (root instanceof WebView) return (WebView) root;
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
