// Plain stand-in for androidx.collection.MutableIntList (final, and its fields are read and written in place): ctor(capacity); size -> _size, content -> content, add, ensureCapacity.
package primitives;

import java.util.Arrays;

public final class GrowableIntArray {
    public int size;
    public int[] content;

    public GrowableIntArray(int initialCapacity) {
        this.content = new int[initialCapacity];
    }

    public void add(int element) {
        ensureCapacity(size + 1);
        content[size++] = element;
    }

    public void ensureCapacity(int capacity) {
        if (content.length < capacity) {
            content = Arrays.copyOf(content, Math.max(capacity, content.length * 3 / 2));
        }
    }
}
