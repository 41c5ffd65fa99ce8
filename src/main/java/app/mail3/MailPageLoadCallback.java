/*
 * Whatever value the WebView callback delivers is ignored; receiving it makes the host
 * controller's webView load the mail page from the app's assets URL.
 */
package app.mail3;

import android.webkit.ValueCallback;

public final class MailPageLoadCallback implements ValueCallback {
    public final MailWebController host;

    public MailPageLoadCallback(MailWebController mailWebController) {
        this.host = mailWebController;
    }

    @Override
    public final void onReceiveValue(Object value) {
        this.host.webView.loadUrl("https://appassets.androidplatform.net/assets/shared-web/mail.html");
    }
}
