/*
 * Continuation for MailRepository.fetch: on resume, m stores the outcome in result, sets the top
 * bit of resumeState and calls fetch again with null arguments and this object.
 */
package app.mail3;

public final class SuspendCallContinuation extends r4.c_2 {
    public String tag;
    public Account context;
    public int resumeState;
    public final MailRepository owner;
    public Object result;

    public SuspendCallContinuation(MailRepository mailRepository, r4.c_2 continuation) {
        super(continuation);
        this.owner = mailRepository;
    }

    @Override
    public final Object m(Object outcome) {
        this.result = outcome;
        this.resumeState |= Integer.MIN_VALUE;
        return this.owner.fetch(null, null, this);
    }
}
