// Stand-in for R8-merged lifecycle statics: a -> LegacySavedStateHandleController.attachHandleIfNeeded, e -> ViewModelProvider.VIEW_MODEL_KEY, g -> ViewModelKt.getViewModelScope.
package androidx.lifecycle;

import androidx.lifecycle.viewmodel.CreationExtras;
import androidx.savedstate.SavedStateRegistry;
import kotlinx.coroutines.CoroutineScope;

public final class s0_2 {
    public static final CreationExtras.Key<String> e = ViewModelProvider.VIEW_MODEL_KEY;

    private s0_2() {
    }

    public static void a(ViewModel viewModel, SavedStateRegistry registry, Lifecycle lifecycle) {
        LegacySavedStateHandleController.attachHandleIfNeeded(viewModel, registry, lifecycle);
    }

    public static CoroutineScope g(ViewModel viewModel) {
        return ViewModelKt.getViewModelScope(viewModel);
    }
}
