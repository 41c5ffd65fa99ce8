// Stand-in for androidx.collection.MutableScatterSet (final, so held): a(x) -> add(x).
package k;

import androidx.collection.MutableScatterSet;

public final class d0_2 {
    public final MutableScatterSet<Object> set = new MutableScatterSet<>();

    public boolean a(Object element) {
        return set.add(element);
    }
}
