/*
 * Host-side start launcher (not a test of a job): starts the app under Robolectric the way a device
 * would, MailApp first and then MainActivity from its launcher intent, and prints what the screen
 * shows. Run it with the README's start command. Components that the build does not compile yet
 * are named instead of started; Robolectric needs the manifest's MailApp to be built.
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

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("== start: application " + app.getClass().getName());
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
        @SuppressWarnings("unchecked")
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                (Class<? extends Activity>) Class.forName(main), launch).setup();
        ShadowLooper.idleMainLooper();
        Activity activity = controller.get();
        System.out.println("== screen of " + main + ":");
        dump(activity.getWindow().getDecorView(), "  ");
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
