// Stand-in for androidx.core.app.NotificationCompatBuilder.Api31Impl (package-private): applyActionDefaults -> setAuthenticationRequired(false) (API 31).
package actions;

import android.app.Notification;

public final class ActionHelper {
    private ActionHelper() {
    }

    /**
     * Always passes false; the real helper takes the flag as an argument.
     */
    public static void applyActionDefaults(Notification.Action.Builder builder) {
        builder.setAuthenticationRequired(false);
    }
}
