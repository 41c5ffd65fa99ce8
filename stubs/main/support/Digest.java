// Plain stand-in for androidx.lifecycle.viewmodel.internal.SynchronizedObject (kind 20 of an R8-merged class: the ViewModelImpl lock).
package support;

public final class Digest {
    public Digest(byte b, int kind) {
    }
}
