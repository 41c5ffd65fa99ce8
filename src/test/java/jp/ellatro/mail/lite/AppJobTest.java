// Test support: the shared setup of the job tests. The host stand-ins start before MailApp; open() starts MainActivity
// from its launcher intent and waits for the page; addAccount() saves an IMAPS/SMTPS account at HostFixture.MAIL_HOST
// through the page bridge ("accounts.save"), as the page's account form does.
package jp.ellatro.mail.lite;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;


import app.testing.Bridge;
import app.testing.HostFixture;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public abstract class AppJobTest {
    @After
    public void drain() {
        Bridge.drain();
    }

    protected Application app;
    protected WebView web;

    @BeforeClass
    public static void hosts() {
        HostFixture.start();
    }

    /** Starts MainActivity as the launcher does and waits until the page is loaded. */
    protected WebView open() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Bridge.startDevice();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        web = Bridge.findWebView(activity.getWindow().getDecorView());
        await("page loaded", () -> web.getUrl() != null, 30_000);
        return web;
    }

    /** Saves an account for a new GreenMail user at the mail host; returns its accountId. */
    protected String addAccount(String email) throws Exception {
        HostFixture.mailUser(email, "secret");
        JSONObject reply = Bridge.request(web, "accounts.save", new JSONObject().put("email", email).put("label", email)
                .put("senderName", email).put("incoming", HostFixture.MAIL_HOST).put("outgoing", HostFixture.MAIL_HOST)
                .put("protocol", "IMAP").put("password", "secret"), 60_000);
        if (!reply.optBoolean("ok")) throw new AssertionError("accounts.save: " + reply);
        JSONArray accounts = reply.getJSONObject("result").getJSONArray("accounts");
        for (int i = 0; i < accounts.length(); i++) {
            if (email.equals(accounts.getJSONObject(i).getString("email"))) return accounts.getJSONObject(i).getString("accountId");
        }
        throw new AssertionError("no account " + email + " in " + reply);
    }

    /** Runs the main looper until done holds, or fails naming what was awaited. */
    protected static void await(String what, BooleanSupplier done, long timeoutMs) throws InterruptedException {
        long deadline = System.currentTimeMillis() + timeoutMs;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out waiting for: " + what);
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }
}
