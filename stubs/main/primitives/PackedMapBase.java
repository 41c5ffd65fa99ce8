// Plain stand-in for androidx.collection.IntObjectMap: size, keys, values, metadata are its fields.
package primitives;

public abstract class PackedMapBase {
    public int size;
    public int[] keys = new int[0];
    public Object[] values = new Object[0];
    public long[] metadata = new long[0];
}
