/*
 * Answers one button of an Android dialog: the action number fixed at construction decides what
 * happens to target, which must be a JsResult for actions 0 to 2 and a WidgetConfigureActivity
 * otherwise, or the cast in onClick throws ClassCastException. The dialog and button index passed
 * to onClick are ignored.
 */
package app.mail3;

import android.content.DialogInterface;
import android.webkit.JsResult;

import jp.ellatro.mail.lite.WidgetConfigureActivity;

public final class ButtonClickListener implements DialogInterface.OnClickListener {
    public final int action;
    public final Object target;

    public ButtonClickListener(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    // Actions 0 and 2 confirm a JavaScript dialog, 1 cancels it, any other closes the widget setup.
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.action) {
            case 0:
                ((JsResult) this.target).confirm();
                return;
            case 1:
                ((JsResult) this.target).cancel();
                return;
            case 2:
                ((JsResult) this.target).confirm();
                return;
            default:
                ((WidgetConfigureActivity) this.target).finish();
                return;
        }
    }
}
