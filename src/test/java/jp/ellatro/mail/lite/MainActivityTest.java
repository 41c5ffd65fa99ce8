// The start and the main screen, driven as the program joins them: MailApp and MainActivity under Robolectric, the page's
// requests through the bridge to the real handlers, sign-in through the API stand-in.
package jp.ellatro.mail.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import androidx.compose.ui.node.RootForTest;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsOwnerKt;
import androidx.compose.ui.semantics.SemanticsProperties;

import app.mail3.AssetWebViewClient;
import app.testing.Bridge;
import app.testing.HostFixture;
import java.util.List;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The URL the WebView ends on once startup has finished; it lies under the shared-web asset
     * base.
     */
    static final String PAGE = "https://appassets.androidplatform.net/assets/shared-web/mail.html";

    @BeforeClass
    public static void hosts() {
        HostFixture.start();
    }

    /**
     * Clears the startup, WorkManager and view-model-factory statics left by an earlier test, then
     * runs the startup provider, so this test's MailApp is the one they hold.
     */
    @Before
    public void startDevice() throws Exception {
        Bridge.startDevice();
    }

    /**
     * Runs what the main looper still holds before Robolectric resets it. Otherwise the next
     * test's screen may never compose.
     */
    @After
    public void drain() {
        Bridge.drain();
    }

    /**
     * setup() runs create, start and resume; the loop then polls for up to 10 s until a URL
     * appears. If startup failed and there is no WebView, the loop exits at once and the
     * controller is returned anyway, so callers assert for themselves.
     */
    static ActivityController<MainActivity> launch(Intent intent) throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        WebView web = webView(controller);
        long until = System.currentTimeMillis() + 10_000;
        // The page loads once startup has finished (StartupLambda).
        while (web != null && web.getUrl() == null && System.currentTimeMillis() < until) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        return controller;
    }

    static WebView webView(ActivityController<MainActivity> controller) {
        // Idling first lets pending composition attach the WebView before the view tree is
        // searched.
        ShadowLooper.idleMainLooper();
        return Bridge.findWebView(controller.get().getWindow().getDecorView());
    }

    static JSONObject call(ActivityController<MainActivity> controller, String action, JSONObject payload) throws Exception {
        JSONObject reply = Bridge.request(webView(controller), action, payload, 30_000);
        // The whole reply is the failure message, so an error reply shows its error text; only the
        // result object is returned.
        assertTrue(reply.toString(), reply.getBoolean("ok"));
        return reply.getJSONObject("result");
    }

    /** Runs the main looper until the page was last asked to evaluate a script containing text. */
    static String awaitScript(WebView web, String text) throws Exception {
        long until = System.currentTimeMillis() + 10_000;
        String last = null;
        while (System.currentTimeMillis() < until) {
            ShadowLooper.idleMainLooper();
            // Each pass looks only at the most recently evaluated script, polling for up to 10 s.
            last = shadowOf(web).getLastEvaluatedJavascript();
            if (last != null && last.contains(text)) return last;
            Thread.sleep(10);
        }
        throw new AssertionError("the page was not asked for " + text + "; last script: " + last);
    }

    static void texts(View view, StringBuilder out) {
        if (view instanceof RootForTest) {
            // Only Compose roots carry semantics; the first flag asks for the unmerged nodes.
            for (SemanticsNode node : SemanticsOwnerKt.getAllSemanticsNodes(((RootForTest) view).getSemanticsOwner(), false, true)) {
                // A node without a Text property yields null from the default and adds nothing.
                List<?> text = node.getConfig().getOrElseNullable(SemanticsProperties.INSTANCE.getText(), () -> null);
                if (text != null) for (Object t : text) out.append(t).append('\n');
            }
        }
        // Recursion goes on through children, so a Compose root nested anywhere under the decor
        // view is reached.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    @Test
    public void startShowsThePageInTheTheme() throws Exception {
        MainActivity activity = launch(new Intent(Intent.ACTION_MAIN)).get();
        WebView web = Bridge.findWebView(activity.getWindow().getDecorView());
        assertEquals(PAGE, web.getUrl());
        assertTrue(shadowOf(web).getWebViewClient() instanceof AssetWebViewClient);
        // The theme's side effect: light (system default) decor, bars transparent edge to edge.
        assertEquals(0xFFFFFFFF, ((ColorDrawable) activity.getWindow().getDecorView().getBackground()).getColor());
        assertEquals(0, activity.getWindow().getStatusBarColor());
        // Messages to the user are shown as Toasts.
        activity.getViewModel().showError("x");
        ShadowLooper.idleMainLooper();
        assertEquals("x", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailingStartShowsItsStep() throws Exception {
        MailApp app = (MailApp) org.robolectric.RuntimeEnvironment.getApplication();
        // A mail cache of the current version without its tables.
        android.database.sqlite.SQLiteDatabase cache = app.openOrCreateDatabase("mail_cache.db", 0, null);
        cache.setVersion(1);
        cache.close();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        long until = System.currentTimeMillis() + 10_000;
        // Waits while startupLoading is still true, for at most 10 s, then idles once more so the
        // error screen is composed.
        while (activity.getViewModel().startupLoading.getValue() && System.currentTimeMillis() < until) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper();
        StringBuilder shown = new StringBuilder();
        texts(activity.getWindow().getDecorView(), shown);
        // The shown tag names the step, the storage, the exception class and the cause: STARTUP,
        // MAIL_CACHE, SQLiteException, SCHEMA_TABLE.
        assertTrue(shown.toString(), shown.toString().contains("[STARTUP/MAIL_CACHE/SQLiteException/SCHEMA_TABLE]"));
        // A failed start shows its error instead of the page, so no WebView exists.
        assertEquals(null, Bridge.findWebView(activity.getWindow().getDecorView()));
    }

    @Test
    public void launchIntentsOpenTheirViewOnThePage() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN).putExtra("accountId", "acc-1").putExtra("messageId", "msg-9");
        ActivityController<MainActivity> controller = launch(intent);
        // The extras reach the page as JSON inside an evaluated script. Both the message and the
        // account id must arrive in that same script, under the navigation name.
        String script = awaitScript(webView(controller), "\"messageId\":\"msg-9\"");
        assertTrue(script, script.contains("EllaTroNativeNavigation") && script.contains("\"accountId\":\"acc-1\""));
        // Once passed on, the extra is gone from the activity's intent.
        assertFalse(controller.get().getIntent().hasExtra("accountId"));

        // A later intent goes through newIntent. Its script carries compose and openInbox, and no
        // accountId from the first launch.
        controller.newIntent(new Intent(Intent.ACTION_MAIN).putExtra("compose", true).putExtra("openInbox", true));
        script = awaitScript(webView(controller), "\"compose\":true");
        assertTrue(script, script.contains("\"openInbox\":true") && !script.contains("accountId"));
    }

    @Test
    public void signInDeepLinkCompletesTheCloudLink() throws Exception {
        ActivityController<MainActivity> controller = launch(new Intent(Intent.ACTION_MAIN));
        call(controller, "native.login", new JSONObject());
        // native.login starts a browser activity whose data is the connect URL.
        Intent browser = shadowOf(controller.get().getApplication()).getNextStartedActivity();
        String deepLink = HostFixture.signIn(browser.getDataString(), "owner@example.com");
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(deepLink)));
        // Linking completes after the deep link is handled, so bootstrap is polled every 50 ms for
        // up to 15 s. If it never signs in, user holds the last reply and the assertions below
        // fail on it.
        long until = System.currentTimeMillis() + 15_000;
        JSONObject user = null;
        while (System.currentTimeMillis() < until) {
            user = call(controller, "bootstrap", new JSONObject()).getJSONObject("user");
            if (user.optBoolean("signedIn")) break;
            Thread.sleep(50);
        }
        assertEquals("owner@example.com", user.getString("email"));
        assertTrue(user.toString(), user.getBoolean("signedIn"));
        // The handled deep link is removed from the activity's intent.
        assertEquals(null, controller.get().getIntent().getData());
    }

    @Test
    public void settingsRoundTripThroughTheBridge() throws Exception {
        ActivityController<MainActivity> controller = launch(new Intent(Intent.ACTION_MAIN));
        // These are the defaults before anything is saved: mode "auto" and links enabled.
        JSONObject settings = call(controller, "settings.get", new JSONObject()).getJSONObject("settings");
        assertEquals("auto", settings.getString("mode"));
        assertTrue(call(controller, "links.settings.get", new JSONObject()).getBoolean("enabled"));

        call(controller, "links.settings.save", new JSONObject().put("enabled", false));
        assertFalse(call(controller, "links.settings.get", new JSONObject()).getBoolean("enabled"));

        call(controller, "settings.save", new JSONObject().put("mode", "dark").put("globalNotifications", false)
                .put("conversations", true).put("panelFraction", 0.3).put("pageSize", 100).put("autoImages", true));
        app.mail3.MailViewModel vm = controller.get().getViewModel();
        // The view model shows each saved field at once, without reloading settings.
        assertEquals(Boolean.TRUE, vm.getDarkMode());
        assertFalse(vm.globalNotifications.getValue());
        assertTrue(vm.isConversations());
        assertEquals(0.3f, vm.panelFraction.getFloatValue(), 0.001f);
        settings = call(controller, "settings.get", new JSONObject()).getJSONObject("settings");
        assertEquals("dark", settings.getString("mode"));
        assertFalse(settings.getBoolean("globalNotifications"));
        assertTrue(settings.getBoolean("conversations"));
        assertEquals(100, settings.getInt("pageSize"));
        assertTrue(settings.getBoolean("autoImages"));
        ShadowLooper.idleMainLooper();
        // After the looper runs, the decor background is no longer opaque white, so the dark theme
        // took effect.
        assertNotEquals(0xFFFFFFFF, ((ColorDrawable) controller.get().getWindow().getDecorView().getBackground()).getColor());

        // dark alone sets the mode; the panel keeps within its bounds
        settings = call(controller, "settings.save", new JSONObject().put("dark", false).put("panelFraction", 0.95)).getJSONObject("settings");
        // dark=false maps to mode "light". A panelFraction of 0.95 is clamped to 0.8, and the
        // clamped value is kept both in the view model and in the saved reply.
        assertEquals("light", settings.getString("mode"));
        assertEquals(Boolean.FALSE, vm.getDarkMode());
        assertEquals(0.8f, vm.panelFraction.getFloatValue(), 0.001f);
        assertEquals(0.8, settings.getDouble("panelFraction"), 0.001);
    }

    @Test
    public void stopWritesTheLastView() throws Exception {
        ActivityController<MainActivity> controller = launch(new Intent(Intent.ACTION_MAIN));
        MainActivity activity = controller.get();
        long until = System.currentTimeMillis() + 15_000;
        // Waits until startupLoading turns false, for at most 15 s, before the folder is changed.
        while (activity.getViewModel().startupLoading.getValue() && System.currentTimeMillis() < until) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        // Only the folder name changes; role stays INBOX in the written view, so the two are kept
        // apart.
        activity.getViewModel().getFolderName().setValue("Archive");
        controller.pause().stop();
        // If nothing was written, the default "{}" makes getString throw, so the test fails.
        JSONObject last = new JSONObject(activity.getSharedPreferences("display", 0).getString("lastView", "{}"));
        assertEquals("Archive", last.getString("folder"));
        assertEquals("INBOX", last.getString("role"));
        assertFalse(last.getBoolean("compose"));
    }
}
