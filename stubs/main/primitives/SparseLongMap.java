// Stand-in for androidx.collection.LongSparseArray: keys, values, size are its fields.
package primitives;

import androidx.collection.LongSparseArray;

public class SparseLongMap extends LongSparseArray<Object> {
    public SparseLongMap(int initialCapacity) {
        super(initialCapacity);
    }
}
