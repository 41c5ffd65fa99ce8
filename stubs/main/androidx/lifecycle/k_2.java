// Plain stand-in for androidx.lifecycle.LegacySavedStateHandleController.OnRecreation (internal): only its class (no-arg ctor, names) is read.
package androidx.lifecycle;

public final class k_2 {
    public k_2() {
    }
}
