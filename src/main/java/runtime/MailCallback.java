package runtime;

/**
 * The no-arg callback MailIdleWatcher.runIdleLoop hands to the IDLE connection, run once the
 * watched folder is open (c0.m_2 implements it; ImapIdleConnection calls it as AccountValidator).
 */
public interface MailCallback extends kotlin.jvm.functions.Function0<kotlin.Unit> {
}
