// Stand-in for androidx.core.view.SoftwareKeyboardControllerCompat (final): ctor(View) keeps the view and builds the real controller.
package ui;

import android.view.View;
import androidx.core.view.SoftwareKeyboardControllerCompat;

public final class ResultEvent {
    public final View view;
    public final SoftwareKeyboardControllerCompat controller;

    public ResultEvent(View view) {
        this.view = view;
        this.controller = new SoftwareKeyboardControllerCompat(view);
    }
}
