/*
 * A singleton that forwards the given side or type masks to the layout parameters'
 * setFitInsetsSides and setFitInsetsTypes.
 */
package app.display;

import android.view.WindowManager;

public final class InsetsFitter {
    public static final InsetsFitter INSTANCE = new InsetsFitter();

    public final void fitInsetsSides(WindowManager.LayoutParams layoutParams, int i) {
        layoutParams.setFitInsetsSides(i);
    }

    public final void fitInsetsTypes(WindowManager.LayoutParams layoutParams, int i) {
        layoutParams.setFitInsetsTypes(i);
    }
}
