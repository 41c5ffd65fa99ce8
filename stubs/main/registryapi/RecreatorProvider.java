// Plain stand-in for androidx.savedstate.Recreator.SavedStateProvider (internal): ctor(registry); classNames -> classes.
package registryapi;

import java.util.LinkedHashSet;
import java.util.Set;

public final class RecreatorProvider {
    public final Object registry;
    public final Set<String> classNames = new LinkedHashSet<>();

    public RecreatorProvider(Object registry) {
        this.registry = registry;
    }
}
