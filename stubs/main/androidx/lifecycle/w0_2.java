// Stand-in for androidx.lifecycle.SavedStateViewModelFactory (final): d -> private lifecycle, e -> private savedStateRegistry.
package androidx.lifecycle;

import androidx.savedstate.SavedStateRegistry;

public class w0_2 implements c1_2 {
    public Lifecycle d;
    public SavedStateRegistry e;
}
