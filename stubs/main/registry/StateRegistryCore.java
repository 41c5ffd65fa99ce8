// Plain stand-in for the androidx.savedstate registry internals (SavedStateRegistryImpl; private in the served library): isAttached, restoredState, lock, providers, isAllowingSavingState.
package registry;

import android.os.Bundle;
import java.util.LinkedHashMap;
import java.util.Map;

public final class StateRegistryCore {
    public boolean isAttached;
    public Bundle restoredState;
    public final Object lock = new Object();
    public final Map<String, Object> providers = new LinkedHashMap<>();
    public boolean isAllowingSavingState = true;
}
