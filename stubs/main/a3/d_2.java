// Plain stand-in for androidx.lifecycle.viewmodel.internal.SynchronizedObject (the ViewModelProviderImpl lock; the ctor is an R8 merge ctor).
package a3;

public final class d_2 {
    public d_2(byte b, int kind) {
    }
}
