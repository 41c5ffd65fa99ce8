/*
 * Steps of a running hashCode.
 */
package hashing;

/** R8 outlines of data-class hashCode steps. */
public final class HashHelper {
    private HashHelper() {
    }

    /**
     * For example, value 5, hash 1 and multiplier 31 give (1 + 5) * 31 = 186.
     */
    public static int mixInt(int value, int hash, int multiplier) {
        return (hash + Integer.hashCode(value)) * multiplier;
    }

    public static int mixBoolean(int hash, int multiplier, boolean value) {
        return (hash + Boolean.hashCode(value)) * multiplier;
    }
}
