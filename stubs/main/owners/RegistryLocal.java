// Stand-in for androidx.activity.compose.LocalActivityResultRegistryOwner: LOCAL is its private CompositionLocal (read by reflection).
package owners;

import androidx.activity.compose.LocalActivityResultRegistryOwner;
import androidx.compose.runtime.ProvidableCompositionLocal;

public final class RegistryLocal {
    public static final ProvidableCompositionLocal LOCAL = OwnerLocal.field(LocalActivityResultRegistryOwner.class, "LocalComposition");

    private RegistryLocal() {
    }
}
