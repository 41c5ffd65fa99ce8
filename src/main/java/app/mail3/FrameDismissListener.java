/*
 * Dialog dismiss listener that cancels whatever animation is running on the given FrameLayout as
 * soon as the dialog is dismissed.
 */
package app.mail3;

import android.content.DialogInterface;
import android.widget.FrameLayout;

import jp.ellatro.mail.lite.MainActivity;

public final class FrameDismissListener implements DialogInterface.OnDismissListener {
   public final FrameLayout frame;

   public FrameDismissListener(FrameLayout frame) {
      this.frame = frame;
   }

   @Override
   public final void onDismiss(DialogInterface dialog) {
      this.frame.animate().cancel();
   }
}
