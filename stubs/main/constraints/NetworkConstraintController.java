// Plain stand-in for work-runtime's NetworkRequestConstraintController: connectivityManager -> private connManager.
package constraints;

import android.net.ConnectivityManager;

public final class NetworkConstraintController {
    public ConnectivityManager connectivityManager;
}
