package runtime;

/**
 * Owner of the receive monitor's local function signal(scope, channel, wakeLock); only its class
 * literal names the owner of the function reference WakeLockSignalTask.
 */
public final class SignalOwner {
    private SignalOwner() {
    }
}
