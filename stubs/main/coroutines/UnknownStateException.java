// Stand-in for kotlin.KotlinNothingValueException (final, so not extended): a RuntimeException with no message.
package coroutines;

public final class UnknownStateException extends RuntimeException {
    public UnknownStateException() {
        super();
    }
}
