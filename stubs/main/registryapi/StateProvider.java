// Stand-in for androidx.savedstate.SavedStateRegistry.SavedStateProvider.
package registryapi;

import androidx.savedstate.SavedStateRegistry;

public interface StateProvider extends SavedStateRegistry.SavedStateProvider {
}
