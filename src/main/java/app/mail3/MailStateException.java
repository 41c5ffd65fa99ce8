/*
 * An IllegalStateException that carries an integer error code, exposed as errorCode, alongside a
 * required non-null message.
 */
package app.mail3;

import internal.Preconditions;

public final class MailStateException extends IllegalStateException {
    public final int errorCode;

    public MailStateException(int errorCode, String message) {
        super(message);
        Preconditions.checkNotNullParameter(message, "message");
        this.errorCode = errorCode;
    }
}
