// Plain stand-in for androidx.lifecycle.LifecycleCoroutineScopeImpl (internal to lifecycle-runtime): c -> lifecycle; only the
// dead copied register lambda (BackgroundTaskLambda kind 0) builds and reads it.
package androidx.lifecycle;

public abstract class q_2 implements LifecycleEventObserver {
    public Lifecycle c;
}
