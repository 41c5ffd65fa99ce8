package callbacks;

import android.net.ConnectivityManager;
import android.net.Network;
import jp.ellatro.mail.lite.ReceiveMonitorService;

/**
 * R8-merged NetworkCallback; kind 2 is ReceiveMonitorService's default-network callback: each
 * newly available default network bumps the service's request counter (statusFlow), which the
 * receive loop combines with the accounts, so the monitors restart on the new network.
 */
public final class NotificationCompatHelper extends ConnectivityManager.NetworkCallback {
    public final ReceiveMonitorService service;
    public final int kind;

    public NotificationCompatHelper(ReceiveMonitorService service, int kind) {
        this.service = service;
        this.kind = kind;
    }

    @Override
    public final void onAvailable(Network network) {
        m5.o0_2 requests = this.service.statusFlow;
        Object value;
        do {
            value = requests.getValue();
        } while (!requests.i(value, (Long) value + 1));
    }
}
