// Stand-in for androidx.collection.MutableScatterMap (final, so held): findIndex -> findInsertIndex (~slot when absent); keys / values -> its arrays after that call.
package maps;

import androidx.collection.MutableScatterMap;

public final class KeyedMap {
    public final MutableScatterMap<Object, Object> map;
    public Object[] keys;
    public Object[] values;

    public KeyedMap(int capacity) {
        this.map = new MutableScatterMap<>(capacity);
        this.keys = map.keys;
        this.values = map.values;
    }

    public int findIndex(Object key) {
        int index = map.findInsertIndex(key);
        this.keys = map.keys;
        this.values = map.values;
        return index;
    }
}
