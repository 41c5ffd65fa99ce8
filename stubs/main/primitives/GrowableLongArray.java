// Plain stand-in for androidx.collection.MutableLongList (final): ctor(capacity); size -> _size, content -> content.
package primitives;

public final class GrowableLongArray {
    public int size;
    public long[] content;

    public GrowableLongArray(int initialCapacity) {
        this.content = new long[initialCapacity];
    }
}
