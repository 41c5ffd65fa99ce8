/*
 * Checked exception pairing a cause with a step name that must not be null.
 */
package app.mail3;

public final class MailStepException extends Exception {
   public final String step;

   public MailStepException(String step, Exception cause) {
      super(cause);
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(step, "step");
      this.step = step;
   }
}
