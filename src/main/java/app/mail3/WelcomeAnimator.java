/*
 * Hides the splash once a result event arrives, either at once or after overlaying a splash layout
 * and fading the provider's view out. A three-second fallback task and the normal hide path share
 * one BooleanRef.
 */
package app.mail3;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import app.mail.bridge.DynamicHolder;
import callback.ResultCallback;
import event.ResultEvent;
import jp.ellatro.mail.lite.MainActivity;
import kotlin.jvm.internal.Ref.BooleanRef;

public final class WelcomeAnimator implements ResultCallback {
   public final boolean animateExit;
   public final MainActivity activity;

   public WelcomeAnimator(MainActivity activity, boolean animateExit) {
      this.animateExit = animateExit;
      this.activity = activity;
   }

   @Override
   public final void onResult(ResultEvent event) {
      int initialFlag = MainActivity.$stable;
      DynamicHolder holder = (DynamicHolder)event.routeType;
      // The same BooleanRef goes to the fallback task and to either hideSplashOnce or the fade's
      // end action.
      BooleanRef action = new BooleanRef();
      // Fallback: hide the splash after 3 seconds in any case
      (new Handler(Looper.getMainLooper())).postDelayed(new MainActivityTask(action, event, 0), 3000L);
      if (!this.animateExit) {
         MainActivity.hideSplashOnce(action, event);
      } else {
         ViewGroup contentView = (ViewGroup) event.provider.getView();
         ViewGroup container;
         if (contentView != null) {
            container = contentView;
         } else {
            container = null;
         }

         if (container != null) {
            View splashView = this.activity.buildSplashLayout();
            container.addView(splashView, new ViewGroup.LayoutParams(-1, -1));
            // Exact measure specs (EXACTLY) with the container's size let the splash be sized and
            // laid out right away, not on a later layout pass.
            splashView.measure(View.MeasureSpec.makeMeasureSpec(container.getWidth(), 1073741824), View.MeasureSpec.makeMeasureSpec(container.getHeight(), 1073741824));
            splashView.layout(0, 0, container.getWidth(), container.getHeight());
         }

         // The fade starts at 1700 ms and lasts 300 ms, ending at 2000 ms, which is before the
         // 3000 ms fallback fires.
         event.provider.getView().animate().alpha(0.0F).setStartDelay(1700L).setDuration(300L).withEndAction(new MainActivityTask(action, event, 1)).start();
      }

   }
}
