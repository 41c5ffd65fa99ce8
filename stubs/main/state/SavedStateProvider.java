// Stand-in for androidx.savedstate.SavedStateRegistry.SavedStateProvider: saveState().
package state;

import androidx.savedstate.SavedStateRegistry;

public interface SavedStateProvider extends SavedStateRegistry.SavedStateProvider {
}
