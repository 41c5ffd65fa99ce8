// Shared setup of the job tests: the host stand-ins before MailApp starts, then MainActivity from its launcher intent
// with the page loaded, and the page's requests through app.testing.Bridge.
package app.mail3;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.webkit.WebView;

import app.testing.Bridge;
import app.testing.HostFixture;
import jp.ellatro.mail.lite.MainActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public abstract class HostJobBase {
    protected ActivityController<MainActivity> controller;
    protected WebView web;

    @BeforeClass
    public static void hosts() {
        HostFixture.start();
    }

    @After
    public void drain() {
        Bridge.drain();
    }

    @Before
    public void openApp() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        Bridge.startDevice();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        long until = System.currentTimeMillis() + 30_000;
        do {
            ShadowLooper.idleMainLooper();
            web = Bridge.findWebView(controller.get().getWindow().getDecorView());
            Thread.sleep(10);
        } while ((web == null || web.getUrl() == null) && System.currentTimeMillis() < until);
        assertTrue("the page did not load", web != null && web.getUrl() != null);
        while (started() != null) {
            // the screen's own start requests (the notification permission) are not the tests' business
        }
    }

    protected MailViewModel viewModel() {
        return controller.get().getViewModel();
    }

    /** The reply's result; fails with the bridge's error when the call is refused. */
    protected JSONObject ok(String action, JSONObject payload) throws Exception {
        JSONObject reply = Bridge.request(web, action, payload, 30_000);
        assertTrue(action + ": " + reply, reply.optBoolean("ok"));
        return reply.getJSONObject("result");
    }

    /** The message of a refused call. */
    protected String refused(String action, JSONObject payload) throws Exception {
        JSONObject reply = Bridge.request(web, action, payload, 30_000);
        assertFalse(action + " was not refused: " + reply, reply.optBoolean("ok"));
        return reply.optString("error");
    }

    /** Uploads a file as the page does (upload.begin, upload.chunk, upload.finish); returns the `_uploads` entry. */
    protected JSONObject upload(String name, String type, byte[] data) throws Exception {
        String handle = ok("upload.begin", new JSONObject().put("name", name).put("type", type).put("size", data.length))
                .getString("handle");
        ok("upload.chunk", new JSONObject().put("handle", handle).put("data", java.util.Base64.getEncoder().encodeToString(data)));
        ok("upload.finish", new JSONObject().put("handle", handle));
        return new JSONObject().put("handle", handle);
    }

    /** The next activity the app started (null if none). */
    protected Intent started() {
        ShadowLooper.idleMainLooper();
        return org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
