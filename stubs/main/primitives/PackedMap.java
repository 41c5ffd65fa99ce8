// Plain stand-in for androidx.collection.MutableIntObjectMap (final): ctor(capacity).
package primitives;

public final class PackedMap extends PackedMapBase {
    public final int capacity;

    public PackedMap(int initialCapacity) {
        this.capacity = initialCapacity;
    }
}
