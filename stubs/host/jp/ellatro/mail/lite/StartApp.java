/*
 * Host-side start launcher (not a test of a job): starts the app under Robolectric the way a device
 * would, MailApp first and then MainActivity from its launcher intent, and prints what the screen
 * shows and what the page bridge answers to a `bootstrap` request. Before the app starts (@BeforeClass
 * runs in the sandbox before Robolectric creates MailApp) it brings up the host stand-ins through
 * app.testing.HostFixture: the product's HTTPS API, the update JSON and sign-in stand-in, GreenMail
 * (IMAPS/SMTPS), the hosts file and trust store, and the AndroidKeyStore stand-in. Run it with the
 * README's start command. Components that the build does not compile yet are named instead of
 * started; Robolectric needs the manifest's MailApp to be built.
 */
package jp.ellatro.mail.lite;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import app.testing.Bridge;
import app.testing.HostFixture;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    static boolean present(String name) {
        try {
            Class.forName(name, false, StartApp.class.getClassLoader());
            return true;
        } catch (ClassNotFoundException | LinkageError e) {
            return false;
        }
    }

    @BeforeClass
    public static void hosts() {
        String address = HostFixture.start();
        System.out.println("== start: host stand-ins on " + address);
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("== start: application " + app.getClass().getName());
        System.out.println("== start: https://updates.example (through the hosts file and trust store, in the sandbox): " + probe());
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES | PackageManager.GET_RECEIVERS);
        for (ActivityInfo a : info.activities) report("activity", a.name);
        if (info.services != null) for (android.content.pm.ServiceInfo s : info.services) report("service", s.name);
        if (info.receivers != null) for (ActivityInfo r : info.receivers) report("receiver", r.name);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        String main = launch.getComponent().getClassName();
        if (!present(main)) {
            System.out.println("== start: " + main + " is not built yet; nothing to show");
            return;
        }
        Bridge.startDevice();
        @SuppressWarnings("unchecked")
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                (Class<? extends Activity>) Class.forName(main), launch).setup();
        ShadowLooper.idleMainLooper();
        Activity activity = controller.get();
        System.out.println("== screen of " + main + ":");
        dump(activity.getWindow().getDecorView(), "  ");

        android.webkit.WebView web = Bridge.findWebView(activity.getWindow().getDecorView());
        if (web == null) {
            System.out.println("== bridge: the screen shows no WebView yet");
            return;
        }
        try {
            Bridge.awaitPage(web, 30_000);
            System.out.println("== page: " + web.getUrl());
            JSONObject reply = Bridge.request(web, "bootstrap", new JSONObject(), 30_000);
            System.out.println("== bridge: bootstrap ->");
            System.out.println(reply.toString(2));
        } catch (Throwable e) {
            System.out.println("== bridge: bootstrap failed: " + e);
        }
    }

    public static String probe() {
        try {
            javax.net.ssl.HttpsURLConnection c = (javax.net.ssl.HttpsURLConnection) new java.net.URL(
                    "https://updates.example/apps/apps/exampleapp/downloads/preview-latest.json").openConnection();
            java.io.InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
            return c.getResponseCode() + " " + new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "failed: " + e;
        }
    }

    static void report(String kind, String name) {
        System.out.println("   " + kind + " " + name + (present(name) ? "" : "  (not built yet)"));
    }

    static void dump(View view, String indent) {
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view instanceof TextView) line.append(" \"").append(((TextView) view).getText()).append('"');
        if (view.getVisibility() != View.VISIBLE) line.append(" (hidden)");
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) dump(group.getChildAt(i), indent + "  ");
        }
    }
}
