package hashing;

/** R8 outlines of the app's data-class hashCode steps (R8 filed them under a BouncyCastle package, which the signed bcprov jar keeps to itself). */
public final class HashSteps {
    private HashSteps() {
    }

    public static int e(int hash, int multiplier, long value) {
        return (hash + Long.hashCode(value)) * multiplier;
    }

    public static int f(int hash, int multiplier, String value) {
        return (hash + value.hashCode()) * multiplier;
    }
}
