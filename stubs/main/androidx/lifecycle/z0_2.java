// Stand-in for androidx.lifecycle.ViewModel: b() -> clear (internal clear$lifecycle_viewmodel_release).
package androidx.lifecycle;

public abstract class z0_2 extends ViewModel {
    public final void b() {
        clear$lifecycle_viewmodel_release();
    }
}
