// Stand-in for androidx.core.splashscreen.SplashScreen.OnExitAnimationListener: onResult(ResultEvent) is onSplashScreenExit(SplashScreenViewProvider).
package callback;

import androidx.core.splashscreen.SplashScreen;
import androidx.core.splashscreen.SplashScreenViewProvider;
import event.ResultEvent;

/**
 * Core-splashscreen declares no such default; this one wraps the provider in a new ResultEvent for
 * onResult.
 */
public interface ResultCallback extends SplashScreen.OnExitAnimationListener {
    void onResult(ResultEvent event);

    @Override
    default void onSplashScreenExit(SplashScreenViewProvider provider) {
        onResult(new ResultEvent(provider));
    }
}
