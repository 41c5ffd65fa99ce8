// Stand-in for the foundation-layout precondition helper (RowScope/ColumnScope.weight require): a(msg) throws IllegalArgumentException.
package t;

public final class a_2 {
    private a_2() {
    }

    public static void a(String message) {
        throw new IllegalArgumentException(message);
    }
}
