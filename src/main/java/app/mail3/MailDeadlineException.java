/*
 * Checked exception with the fixed message "mail operation deadline"; the no-argument form leaves
 * the cause null.
 */
package app.mail3;

public final class MailDeadlineException extends Exception {
   public MailDeadlineException() {
      this(null);
   }

   public MailDeadlineException(Exception cause) {
      super("mail operation deadline", cause);
   }
}
