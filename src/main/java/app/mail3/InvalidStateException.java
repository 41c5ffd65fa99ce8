/*
 * IllegalStateException subtype that carries only a message, nothing else.
 */
package app.mail3;

public final class InvalidStateException extends IllegalStateException {
   public InvalidStateException(String message) {
      super(message);
   }
}
