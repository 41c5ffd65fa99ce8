/*
 * Resume object for MailSessionManager.fetchFolders: m stores the result, sets label's top bit and
 * calls fetchFolders again with null and itself, returning its value.
 */
package app.mail3;

public final class MailContinuation2 extends r4.c_2 {
    public int label;
    public Object result;
    public final MailSessionManager sessionManager;

    public MailContinuation2(MailSessionManager sessionManager, r4.c_2 completion) {
        super(completion);
        this.sessionManager = sessionManager;
    }

    @Override
    public final Object m(Object result) {
        this.result = result;
        this.label |= 0x80000000;
        return sessionManager.fetchFolders(null, this);
    }
}
