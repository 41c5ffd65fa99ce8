// Plain stand-in for androidx.activity.result.ActivityResultRegistry.CallbackAndContract (package-private): callback and contract.
package results;

import androidx.activity.result.contract.ActivityResultContract;

public final class RegisteredCallback {
    public final Object callback;
    public final ActivityResultContract contract;

    /**
     * Accepts any Object as the callback, where the real constructor requires an
     * ActivityResultCallback.
     */
    public RegisteredCallback(Object callback, ActivityResultContract contract) {
        this.callback = callback;
        this.contract = contract;
    }
}
