// Stand-in for androidx.core.os.BundleCompat: readParcelable(bundle, key) -> getParcelable(bundle, key, ActivityResult.class).
package activity;

import android.os.Bundle;
import androidx.activity.result.ActivityResult;
import androidx.core.os.BundleCompat;

public final class BundleReader {
    private BundleReader() {
    }

    /**
     * Fixes the class to ActivityResult, where BundleCompat takes it as an argument.
     */
    public static Object readParcelable(Bundle bundle, String key) {
        return BundleCompat.getParcelable(bundle, key, ActivityResult.class);
    }
}
