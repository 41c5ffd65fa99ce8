// Stand-in for androidx.core.splashscreen.SplashScreenViewProvider (final, so held): provider is the real one; routeType -> its private impl, which the library does not expose (left null).
package event;

import androidx.core.splashscreen.SplashScreenViewProvider;

public final class ResultEvent {
    public final SplashScreenViewProvider provider;
    public final Object routeType;

    public ResultEvent(SplashScreenViewProvider provider) {
        this.provider = provider;
        this.routeType = null;
    }
}
