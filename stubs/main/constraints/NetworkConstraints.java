// Plain stand-in for work-runtime's NetworkRequestConstraintControllerKt: TAG = Logger.tagWithPrefix("NetworkRequestConstraintController").
package constraints;

import androidx.work.Logger;

public final class NetworkConstraints {
    public static final String TAG = Logger.tagWithPrefix("NetworkRequestConstraintController");

    private NetworkConstraints() {
    }
}
