// Stand-in for androidx.collection.MutableIntList (final, so held): ctor(capacity).
package primitives;

import androidx.collection.MutableIntList;

public final class GrowableIntArray {
    public final MutableIntList list;

    public GrowableIntArray(int initialCapacity) {
        this.list = new MutableIntList(initialCapacity);
    }
}
