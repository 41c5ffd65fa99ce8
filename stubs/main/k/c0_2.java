// Stand-in for androidx.collection.MutableScatterMap (final, so held): g(key) -> get(key).
package k;

import androidx.collection.MutableScatterMap;

public final class c0_2 {
    public final MutableScatterMap<Object, Object> map = new MutableScatterMap<>();

    public Object g(Object key) {
        return map.get(key);
    }
}
