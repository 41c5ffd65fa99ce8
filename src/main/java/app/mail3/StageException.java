/*
 * Checked exception that wraps a cause together with the stage it failed in and a lastSuccessAt
 * time, and has no message of its own. The two-argument form sets lastSuccessAt to 0, and a null
 * stage throws.
 */
package app.mail3;

public final class StageException extends Exception {
    public final MailOperation stage;
    public final long lastSuccessAt;

    public StageException(MailOperation stage, Exception throwable) {
        this(stage, throwable, 0L);
    }

    public StageException(MailOperation stage, Exception throwable, long lastSuccessAt) {
        super(null, throwable);
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(stage, "stage");
        this.stage = stage;
        this.lastSuccessAt = lastSuccessAt;
    }
}
