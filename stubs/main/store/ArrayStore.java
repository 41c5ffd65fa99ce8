// Plain stand-in for an unidentified array-backed store built with a capacity by DynamicHolder kind 17 (a library-copy role nothing builds).
package store;

public final class ArrayStore {
    private final Object[] items;

    public ArrayStore(int capacity) {
        this.items = new Object[capacity];
    }
}
