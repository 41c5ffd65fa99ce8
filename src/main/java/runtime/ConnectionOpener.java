package runtime;

/** Opens the IMAP IDLE connection for (account, folder) in MailIdleWatcher.runIdleLoop. */
public interface ConnectionOpener extends kotlin.jvm.functions.Function2<app.mail3.Account, String, Object> {
}
