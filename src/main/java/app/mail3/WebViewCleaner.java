/*
 * Tears down a web view controller. a() first answers any pending ValueCallback with null and
 * cancels any pending deferred job. Then, unless the controller is already closed, it cancels the
 * controller's coroutine scope, empties the message cache under its lock, removes the web message
 * listener when that feature is supported, and stops and destroys the WebView.
 */
package app.mail3;

import android.webkit.ValueCallback;
import android.webkit.WebView;

public final class WebViewCleaner implements c0.j0_2 {
   public final androidx.compose.runtime.MutableState valueCallback;
   public final MailWebController holder;
   public final androidx.compose.runtime.MutableState messageCallback;

   public WebViewCleaner(MailWebController holder, androidx.compose.runtime.MutableState valueCallback, androidx.compose.runtime.MutableState messageCallback) {
      this.holder = holder;
      this.valueCallback = valueCallback;
      this.messageCallback = messageCallback;
   }

   @Override
   public final void a() {
      ValueCallback callback = (ValueCallback)this.valueCallback.getValue();
      if (callback != null) {
         // Passing null completes the pending callback with no value, so whatever waits on it is
         // released.
         callback.onReceiveValue(null);
      }

      kotlinx.coroutines.CompletableDeferred job = (kotlinx.coroutines.CompletableDeferred)this.messageCallback.getValue();
      if (job != null) {
         ((kotlinx.coroutines.Job)job).cancel(null);
      }

      MailWebController controller = this.holder;
      // Because the callbacks are cleared before this check, a second call still releases them but
      // does not cancel or destroy anything twice.
      if (controller.closed) {
         return;
      }
      controller.closed = true;
      kotlinx.coroutines.CoroutineScopeKt.cancel(controller.jobScope, null);
      MailSessionState cache = controller.messageCache;
      // The flags and both collections change together under cache.lock, so any reader holding
      // that lock sees either the open cache or a disposed, empty one.
      synchronized (cache.lock) {
         cache.disposed = true;
         cache.open = false;
         cache.entries.clear();
         cache.keys.clear();
      }

      if (f4.f_2.M("WEB_MESSAGE_LISTENER")) {
         WebView webView = controller.webView;
         boolean compatReady = u3.c_2.a;
         if (!v3.l_2.c.b()) {
            throw new UnsupportedOperationException("This method is not supported by the current version of the framework and the current WebView APK");
         }
         u3.c_2.a(webView).a.removeWebMessageListener("EllaTroNative");
      }

      // Loading stops before destroy, and both run last, so the listener is removed while the
      // WebView is still usable.
      controller.webView.stopLoading();
      controller.webView.destroy();
   }
}
