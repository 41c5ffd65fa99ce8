// Plain stand-in for the anonymous androidx.activity.result.ActivityResultLauncher that ActivityResultRegistry.register returns, over a copied registry state (activity.FallbackAction).
package results;

import activity.FallbackAction;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.core.app.ActivityOptionsCompat;

public final class RegisteredLauncher extends ActivityResultLauncher {
    public final FallbackAction registry;
    public final String key;
    public final ActivityResultContract contract;

    public RegisteredLauncher(FallbackAction registry, String key, ActivityResultContract contract) {
        this.registry = registry;
        this.key = key;
        this.contract = contract;
    }

    @Override
    public void launch(Object input, ActivityOptionsCompat options) {
        // This always throws, where the real launcher starts the request.
        throw new UnsupportedOperationException("launch through a copied ActivityResultRegistry, not served");
    }

    @Override
    public void unregister() {
        // Only the callback entry for key is dropped.
        registry.callbacks.remove(key);
    }

    @Override
    public ActivityResultContract getContract() {
        return contract;
    }
}
