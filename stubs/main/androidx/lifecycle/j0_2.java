// Plain stand-in for the LifecycleEventObserver lambda that androidx.lifecycle.RepeatOnLifecycleKt.repeatOnLifecycle registers
// (private to lifecycle-runtime): only the dead copied repeatOnLifecycle body (LifecycleCoroutine kind 0) builds it.
package androidx.lifecycle;

public final class j0_2 implements LifecycleEventObserver {
    public j0_2(Lifecycle.Event start, Object job, Object scope, Lifecycle.Event cancel, Object continuation, Object mutex, Object block) {
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        throw new UnsupportedOperationException("repeatOnLifecycle internal, not served");
    }
}
