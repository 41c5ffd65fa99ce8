package state;

/**
 * App-wide state shared by MainActivity instances (MailApp.sharedState): when the app last went to
 * the background, and whether a start is due a splash.
 */
public final class StateHolder {
    /** Minutes the app must have been stopped before a later start shows the splash again. */
    public final int minutes;
    /** elapsedRealtime of the last onStop outside a configuration change; 0 before the first. */
    public long lastStopped;

    public StateHolder(int minutes) {
        this.minutes = minutes;
    }

    /** The first start of the process shows the splash; later starts after minutes in the background. */
    public boolean shouldShowSplash(long now) {
        return lastStopped == 0L || now - lastStopped >= minutes * 60_000L;
    }
}
