// Stand-in for androidx.core ServiceCompat.Api29Impl / Api34Impl and NotificationCompatBuilder.Api29Impl (package-private): startForegroundTyped* -> ServiceCompat.startForeground(service, 1101, n, type); applyActionDefaults -> setContextual(false); applyBuilderDefaults -> setBubbleMetadata(null).
package compat;

import android.app.Notification;
import android.app.Service;
import androidx.core.app.ServiceCompat;

public final class ForegroundHelper {
    private ForegroundHelper() {
    }

    /**
     * The notification id is fixed at 1101 here, unlike androidx's helper, which takes the id as
     * an argument.
     */
    public static void startForegroundTyped34(Service service, Notification notification, int type) {
        ServiceCompat.startForeground(service, 1101, notification, type);
    }

    public static void startForegroundTyped(Service service, Notification notification, int type) {
        ServiceCompat.startForeground(service, 1101, notification, type);
    }

    public static void applyActionDefaults(Notification.Action.Builder builder) {
        builder.setContextual(false);
    }

    public static void setAllowSystemGeneratedContextualActions(Notification.Builder builder, boolean allow) {
        builder.setAllowSystemGeneratedContextualActions(allow);
    }

    public static void applyBuilderDefaults(Notification.Builder builder) {
        builder.setBubbleMetadata(null);
    }
}
