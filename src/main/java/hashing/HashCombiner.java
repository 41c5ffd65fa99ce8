package hashing;

/** R8 outline of a data-class hashCode step. */
public final class HashCombiner {
    private HashCombiner() {
    }

    public static int combine(int value, int hash, int multiplier) {
        return (hash + Integer.hashCode(value)) * multiplier;
    }
}
