// Stand-in for androidx.lifecycle.Lifecycle.State (an enum, so its constants are the real ones).
package androidx.lifecycle;

public final class o_2 {
    public static final Lifecycle.State DESTROYED = Lifecycle.State.DESTROYED;
    public static final Lifecycle.State INITIALIZED = Lifecycle.State.INITIALIZED;
    public static final Lifecycle.State STARTED = Lifecycle.State.STARTED;

    private o_2() {
    }
}
