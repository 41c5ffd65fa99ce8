// Plain stand-in for merged helpers of dead library copies in VariantHolder: savedstate's SavedStateReader.getSavedState (getBundle -> Bundle.getBundle(key)) and BC FrodoKEM's private constant-time mask (-1 for a nonzero value, 0 for zero)
package helpers;

import android.os.Bundle;

public final class Helpers {
    private Helpers() {
    }

    public static Bundle getBundle(Bundle bundle, String key) {
        return bundle.getBundle(key);
    }

    public static int mask(int x) {
        return (x | -x) >> 31;
    }
}
