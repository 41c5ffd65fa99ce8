// Stand-in for androidx.work.Constraints (final, so held): requiredNetworkRequest() -> getRequiredNetworkRequest().
package work;

import android.net.NetworkRequest;
import androidx.work.Constraints;

public final class WorkConstraints {
    public final Constraints real;

    public WorkConstraints(Constraints real) {
        this.real = real;
    }

    public NetworkRequest requiredNetworkRequest() {
        return real.getRequiredNetworkRequest();
    }
}
