/*
 * Sets layout parameters so the window always lays out into display cutout areas (mode 3).
 */
package app.display;

import android.view.WindowManager;

public final class CutoutModeSetter {
    public static final CutoutModeSetter INSTANCE = new CutoutModeSetter();

    public final void applyAlwaysCutout(WindowManager.LayoutParams layoutParams) {
        layoutParams.layoutInDisplayCutoutMode = 3;
    }
}
