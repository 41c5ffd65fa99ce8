// Plain stand-in for the androidx.savedstate registry internals (SavedStateRegistryImpl; private in the served library): owner, attached (isAttached), restored, restoredState, lock, providers, isAllowingSavingState; attach() is not served.
package savedstate;

import android.os.Bundle;
import java.util.LinkedHashMap;
import java.util.Map;

public final class SavedStateRegistry {
    public Object owner;
    public boolean attached;
    public boolean restored;
    public Bundle restoredState;
    public final Object lock = new Object();
    public final Map providers = new LinkedHashMap();
    public boolean isAllowingSavingState = true;

    public boolean isAttached() {
        return attached;
    }

    public void attach() {
        throw new UnsupportedOperationException("SavedStateRegistryImpl.performAttach, not served");
    }
}
