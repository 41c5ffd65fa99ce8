/*
 * Applies light or dark system-bar styling to an Android window, optionally edge to edge, through
 * an insets controller chosen by SDK level. The static block also sets lightStatusBarColor to the
 * first of three palette colors.
 */
package app.mail3;

import android.os.Build;
import android.view.Window;

import app.mail.bridge.CoroutineScopeFactory;
import graphics.ColorValue;
import graphics.Colors;
import insets.InsetsControllerApi30;
import insets.InsetsControllerApi35;
import insets.InsetsControllerLegacy;
import shared.Compat;
import ui.ResultEvent;

public abstract class StatusBarStyler {
    public static final long lightStatusBarColor;

    static {
        ColorValue[] palette = new ColorValue[3];
        long primary = Colors.fromArgb(4279523048L);
        lightStatusBarColor = primary;
        palette[0] = new ColorValue(primary);
        palette[1] = new ColorValue(Colors.fromArgb(4279254488L));
        palette[2] = new ColorValue(Colors.fromArgb(4278790837L));
        Compat.listOf(palette);
    }

    public static final void styleStatusBar(Window window, boolean dark, boolean edgeToEdge) {
        int color = dark ? -15723495 : -1;
        boolean lightBars = !dark;
        // Leave fullscreen mode.
        window.clearFlags(1024);
        Compat.setDecorFitsSystemWindows(window, !edgeToEdge);
        // The decor background gets the theme color before color is set to 0 for edge to edge, so
        // the background keeps that color even when both bars get 0.
        window.getDecorView().setBackgroundColor(color);
        if (edgeToEdge) {
            color = 0;
        }
        window.setStatusBarColor(color);
        window.setNavigationBarColor(edgeToEdge ? 0 : color);
        ResultEvent resultEvent = new ResultEvent(window.getDecorView());
        int sdk = Build.VERSION.SDK_INT;
        // Levels 35 and up, 30 to 34, and anything older each get their own controller; light bars
        // are requested whenever dark is false and take effect at applyChanges.
        CoroutineScopeFactory controller = sdk >= 35 ? new InsetsControllerApi35(window, resultEvent) : sdk >= 30 ? new InsetsControllerApi30(window, resultEvent) : new InsetsControllerLegacy(window, resultEvent);
        controller.setLightStatusBars(lightBars);
        controller.setLightNavigationBars(lightBars);
        controller.applyChanges();
    }
}
