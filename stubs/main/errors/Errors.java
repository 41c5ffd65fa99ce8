// Stand-in for the compose ui-text precondition helper (require): fail(msg) throws IllegalArgumentException.
package errors;

public final class Errors {
    private Errors() {
    }

    public static void fail(String message) {
        throw new IllegalArgumentException(message);
    }
}
