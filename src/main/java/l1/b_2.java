package l1;

/** R8 outline helpers of the data classes' hashCode and of a label flag name. */
public final class b_2 {
    private b_2() {
    }

    public static int b(int value, int hash, int multiplier) {
        return (hash + Integer.hashCode(value)) * multiplier;
    }

    public static int c(int hash, int multiplier, boolean value) {
        return (hash + Boolean.hashCode(value)) * multiplier;
    }

    public static String d(int id, String prefix) {
        return prefix + id;
    }
}
