/*
 * A no-argument supplier whose result depends on an integer kind fixed at construction. Kinds 0 to
 * 2 treat the target as a MainActivity and return its default view model factory, its view model
 * store or its default creation extras. Any other kind treats the target as a GroupSource, groups
 * its items by key into a KeyedMap and wraps that map in a GroupedMap.
 */
package app.mail3;

import java.util.ArrayList;

import functions.ConditionSupplier;
import grouped.GroupedMap;
import jp.ellatro.mail.lite.MainActivity;
import maps.EmptyArrays;
import maps.KeyedMap;
import maps.ObjectList;
import runtime.CompositeKey;
import runtime.GroupSource;
import runtime.KeyedItem;

public final class MailActivityProvider implements ConditionSupplier {
    /**
     * Selects the branch in invoke, and every value other than 0, 1 and 2 takes the grouping path.
     */
    public final int kind;
    /**
     * Its required type depends on kind, so a mismatched target fails with a ClassCastException
     * inside invoke.
     */
    public final Object target;

    public MailActivityProvider(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return (androidx.lifecycle.ViewModelProvider.Factory) ((MainActivity) this.target).getDefaultViewModelProviderFactory();
            case 1:
                return ((MainActivity) this.target).getViewModelStore();
            case 2:
                return ((MainActivity) this.target).getDefaultViewModelCreationExtras();
            default: {
                // 項目をキーごとにまとめる (同じキーが複数あれば ObjectList にする)
                ArrayList items = ((GroupSource) this.target).items;
                int size = items.size();
                KeyedMap map = new KeyedMap(size);
                int size1 = items.size();
                for (int i = 0; i < size1; i++) {
                    KeyedItem item = (KeyedItem) items.get(i);
                    Object entry = item;
                    Object data = item.data;
                    int keyValue = item.key;
                    // An item with data is keyed by a CompositeKey of its int key and its data,
                    // and an item without data is keyed by the boxed int alone. Items that share
                    // an int key but carry different data therefore land in different groups.
                    Object key;
                    if (data != null) {
                        key = new CompositeKey(keyValue, item.data);
                    } else {
                        key = keyValue;
                    }
                    // A non-negative result is the slot of an existing key. A negative result is
                    // the bitwise complement of the slot where the key should be inserted.
                    int index = map.findIndex(key);
                    boolean absent = index < 0;
                    Object existing = absent ? null : map.values[index];
                    // The first item for a key is stored bare. The second item replaces it with an
                    // ObjectList holding both in arrival order, and later items are appended to
                    // that list. For example, three items a, b and c with key 5 and no data end as
                    // a single list [a, b, c].
                    if (existing != null) {
                        if (existing instanceof ObjectList) {
                            ObjectList list = (ObjectList) existing;
                            list.add(entry);
                            entry = list;
                        } else {
                            Object[] emptyObjects = EmptyArrays.OBJECTS;
                            ObjectList list = new ObjectList(2);
                            list.add(existing);
                            list.add(entry);
                            entry = list;
                        }
                    }
                    if (absent) {
                        // The complement recovers the insertion slot, so an index of -3 gives slot
                        // 2.
                        int slot = ~index;
                        map.keys[slot] = key;
                        map.values[slot] = entry;
                    } else {
                        map.values[index] = entry;
                    }
                }
                return new GroupedMap(map);
            }
        }
    }
}
