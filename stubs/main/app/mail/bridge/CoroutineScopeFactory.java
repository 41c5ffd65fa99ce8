// Stand-in for androidx.core.view.WindowInsetsControllerCompat.Impl (R8-merged with static helpers): setLight*Bars -> real setAppearanceLight*Bars; combine -> CoroutineContext.plus, isFeatureSupported -> WebViewFeature (answered by the WebView stand-in u3.WebViewCompatHelper), setOf -> SetsKt, findMatch/findFirst -> Regex.find.
package app.mail.bridge;

import android.view.View;
import android.view.Window;
import androidx.core.view.WindowInsetsControllerCompat;
import java.util.Set;
import java.util.regex.Matcher;
import kotlin.collections.SetsKt;
import kotlin.coroutines.CoroutineContext;
import kotlin.text.MatchResult;
import kotlin.text.Regex;

public abstract class CoroutineScopeFactory {
    public final WindowInsetsControllerCompat compat;

    protected CoroutineScopeFactory(Window window, View view) {
        this.compat = new WindowInsetsControllerCompat(window, view);
    }

    public void setLightStatusBars(boolean light) {
        compat.setAppearanceLightStatusBars(light);
    }

    public void setLightNavigationBars(boolean light) {
        compat.setAppearanceLightNavigationBars(light);
    }

    /** The real setters above apply at once; nothing is left to apply. */
    public void applyChanges() {
    }

    public static CoroutineContext combine(CoroutineContext context, CoroutineContext other) {
        return context.plus(other);
    }

    public static boolean isFeatureSupported(String feature) {
        return u3.WebViewCompatHelper.isFeatureSupported(feature);
    }

    public static <T> Set<T> setOf(T element) {
        return SetsKt.setOf(element);
    }

    public static MatchResult findMatch(Matcher matcher, int from, CharSequence input) {
        return new Regex(matcher.pattern()).find(input, from);
    }

    public static MatchResult findFirst(Matcher matcher, int from, CharSequence input) {
        return new Regex(matcher.pattern()).find(input, from);
    }
}
