// Stand-in for androidx.activity.compose.LocalOnBackPressedDispatcherOwner: LOCAL is its private CompositionLocal (read by reflection).
package owners;

import androidx.activity.compose.LocalOnBackPressedDispatcherOwner;
import androidx.compose.runtime.ProvidableCompositionLocal;

public final class OwnerLocal {
    public static final ProvidableCompositionLocal LOCAL = field(LocalOnBackPressedDispatcherOwner.class, "LocalOnBackPressedDispatcherOwner");

    private OwnerLocal() {
    }

    /** The private static CompositionLocal field of an activity/lifecycle compose holder object. */
    public static ProvidableCompositionLocal field(Class<?> holder, String name) {
        try {
            java.lang.reflect.Field field = holder.getDeclaredField(name);
            field.setAccessible(true);
            return (ProvidableCompositionLocal) field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(name, e);
        }
    }
}
