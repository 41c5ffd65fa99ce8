// Plain stand-in for work-runtime's SharedNetworkCallback (internal object, API 30+): register -> addCallback, not served.
package constraints;

import android.net.ConnectivityManager;
import android.net.NetworkRequest;

public final class SharedNetworkCallbacks {
    private SharedNetworkCallbacks() {
    }

    public static NetworkCallbackRegistration register(ConnectivityManager connectivityManager, NetworkRequest request, Object onConstraintState) {
        throw new UnsupportedOperationException("SharedNetworkCallback.addCallback, not served");
    }
}
