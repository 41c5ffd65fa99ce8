// Plain stand-in for work-runtime's IndividualNetworkCallback (internal NetworkCallback subclass): keeps onConstraintState.
package constraints;

import android.net.ConnectivityManager;

public final class NetworkCallbackAdapter extends ConnectivityManager.NetworkCallback {
    public final Object onConstraintState;

    public NetworkCallbackAdapter(Object onConstraintState) {
        this.onConstraintState = onConstraintState;
    }
}
