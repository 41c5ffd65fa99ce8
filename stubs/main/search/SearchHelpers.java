// Plain stand-in for androidx.collection.internal ContainerHelpersKt / RuntimeHelpersKt: binarySearch(size, key, keys) -> binarySearch(keys, size, key); throwIndexError -> throwIndexOutOfBoundsException.
package search;

import androidx.collection.internal.ContainerHelpersKt;
import androidx.collection.internal.RuntimeHelpersKt;

public final class SearchHelpers {
    private SearchHelpers() {
    }

    public static int binarySearch(int size, long key, long[] keys) {
        return ContainerHelpersKt.binarySearch(keys, size, key);
    }

    public static void throwIndexError(String message) {
        RuntimeHelpersKt.throwIndexOutOfBoundsException(message);
    }
}
