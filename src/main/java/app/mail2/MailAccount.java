package app.mail2;

/**
 * Holder of the launcher an activity-result registration returns (ContinuationStep stage 0, a copy
 * of activity-compose's launcher holder; nothing builds that stage in this tree).
 */
public final class MailAccount {
    public results.RegisteredLauncher launcher;
}
