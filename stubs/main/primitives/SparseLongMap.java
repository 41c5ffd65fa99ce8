// Stand-in for androidx.collection.LongSparseArray (its keys, values and size are synthetic fields, so callers use get).
package primitives;

import androidx.collection.LongSparseArray;

public class SparseLongMap extends LongSparseArray<Object> {
    public SparseLongMap(int initialCapacity) {
        super(initialCapacity);
    }
}
