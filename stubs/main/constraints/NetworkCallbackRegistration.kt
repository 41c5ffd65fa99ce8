// Plain stand-in for work-runtime's IndividualNetworkCallback unregister lambda: unregisters the callback if it was registered.
package constraints

import android.net.ConnectivityManager
import kotlin.jvm.internal.Ref

class NetworkCallbackRegistration(
    private val registered: Ref.BooleanRef,
    private val connectivityManager: ConnectivityManager,
    private val callback: ConnectivityManager.NetworkCallback,
    kind: Int
) : () -> Unit {
    override fun invoke() {
        if (registered.element) {
            connectivityManager.unregisterNetworkCallback(callback)
        }
    }
}
