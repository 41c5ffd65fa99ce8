/*
 * Cancels a WebView JavaScript dialog's pending JsResult when the Android dialog showing it is
 * cancelled.
 */
package app.mail3;

import android.content.DialogInterface;
import android.webkit.JsResult;

public final class JsCancelListener implements DialogInterface.OnCancelListener {
    public final int kind;
    public final JsResult result;

    public JsCancelListener(JsResult jsResult, int i) {
        this.kind = i;
        this.result = jsResult;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        // Both kinds take the same path: cancel() reports the dialog to the page as cancelled.
        switch (this.kind) {
            case 0:
                this.result.cancel();
                return;
            default:
                this.result.cancel();
                return;
        }
    }
}
