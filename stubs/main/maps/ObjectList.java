// Stand-in for androidx.collection.MutableObjectList (final, so held): add -> add.
package maps;

import androidx.collection.MutableObjectList;

public final class ObjectList {
    public final MutableObjectList<Object> list;

    public ObjectList(int capacity) {
        this.list = new MutableObjectList<>(capacity);
    }

    public boolean add(Object element) {
        return list.add(element);
    }
}
