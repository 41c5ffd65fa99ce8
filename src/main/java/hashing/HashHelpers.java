package hashing;

/** R8 outline of a data-class hashCode step. */
public final class HashHelpers {
    private HashHelpers() {
    }

    public static int combine(int hash, int multiplier, boolean value) {
        return (hash + Boolean.hashCode(value)) * multiplier;
    }
}
