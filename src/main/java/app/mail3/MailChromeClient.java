/*
 * Handles JavaScript alert and confirm calls and file-chooser requests for a WebView. Dialogs are
 * built on context and reach the WebView through the JsResult held by each button and cancel
 * listener. A file request parks its ValueCallback in the shared fileCallback state and starts the
 * launcher with the accepted MIME types, so whichever code reads that state later is the one that
 * must answer the callback.
 */
package app.mail3;

import android.app.AlertDialog;
import android.content.Context;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.util.ArrayList;

public final class MailChromeClient extends WebChromeClient {
    public final androidx.activity.result.ActivityResultLauncher activity;
    public final androidx.compose.runtime.MutableState fileCallback;
    public final Context context;

    public MailChromeClient(androidx.activity.result.ActivityResultLauncher activity, androidx.compose.runtime.MutableState fileCallback, Context context) {
        this.activity = activity;
        this.fileCallback = fileCallback;
        this.context = context;
    }

    public final boolean onJsAlert(WebView view, String url, String message, android.webkit.JsResult result) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(view, "view");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(url, "url");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(message, "message");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(result, "result");
        // Returning true after showing the dialog tells WebView this client owns the JsResult.
        // Both exits, the OK button and cancelling, are therefore wired to listeners holding
        // result.
        new AlertDialog.Builder(this.context)
            .setMessage(message)
            .setPositiveButton("OK", new ButtonClickListener(result, 2))
            .setOnCancelListener(new JsCancelListener(result, 1))
            .show();
        return true;
    }

    public final boolean onJsConfirm(WebView view, String url, String message, android.webkit.JsResult result) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(view, "view");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(url, "url");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(message, "message");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(result, "result");
        // The positive, negative and cancel exits each get a listener holding the same result, and
        // the two buttons use different variant numbers.
        new AlertDialog.Builder(this.context)
            .setMessage(message)
            .setPositiveButton("はい", new ButtonClickListener(result, 0))
            .setNegativeButton("いいえ", new ButtonClickListener(result, 1))
            .setOnCancelListener(new JsCancelListener(result, 0))
            .show();
        return true;
    }

    public final boolean onShowFileChooser(WebView webView, ValueCallback callback, android.webkit.WebChromeClient.FileChooserParams params) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(webView, "webView");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(callback, "callback");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(params, "params");
        androidx.compose.runtime.MutableState store = this.fileCallback;
        ValueCallback existing = (ValueCallback) store.getValue();
        // A chooser left unanswered is cancelled with null before the new callback replaces it,
        // since WebView expects each callback to be answered.
        if (existing != null) {
            existing.onReceiveValue(null);
        }
        store.setValue(callback);
        String[] acceptTypes = params.getAcceptTypes();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(acceptTypes, "getAcceptTypes(...)");
        ArrayList nonEmpty = new ArrayList();
        for (String type : acceptTypes) {
            kotlin.jvm.internal.Intrinsics.checkNotNull(type);
            if (!kotlin.text.StringsKt.isBlank(type)) {
                nonEmpty.add(type);
            }
        }
        String[] mimeTypes = (String[]) nonEmpty.toArray(new String[0]);
        if (mimeTypes.length == 0) {
            mimeTypes = new String[]{"*/*"};
        }
        this.activity.launch(mimeTypes);
        return true;
    }
}
