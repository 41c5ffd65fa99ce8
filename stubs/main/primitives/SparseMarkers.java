// Plain stand-in for androidx.collection's private LongSparseArray DELETED sentinel.
package primitives;

public final class SparseMarkers {
    public static final Object DELETED = new Object();

    private SparseMarkers() {
    }
}
