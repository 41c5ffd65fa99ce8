// Stand-in for androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner: LOCAL is its private CompositionLocal (read by reflection).
package viewmodel;

import androidx.compose.runtime.ProvidableCompositionLocal;
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner;

public final class ViewModelLocal {
    public static final ProvidableCompositionLocal LOCAL = owners.OwnerLocal.field(LocalViewModelStoreOwner.class, "LocalViewModelStoreOwner");

    private ViewModelLocal() {
    }
}
