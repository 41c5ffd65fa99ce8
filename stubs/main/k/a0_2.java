// Stand-in for androidx.collection.MutableObjectIntMap (final, so held): no-arg ctor.
package k;

import androidx.collection.MutableObjectIntMap;

public final class a0_2 {
    public final MutableObjectIntMap<Object> map = new MutableObjectIntMap<>();
}
