/*
 * Holds a MailSessionManager. m stores its argument in lastCallId, sets the sign bit of labelBits,
 * then calls MailFetchCoroutineKt.fetchItem with the owner, three nulls and this object.
 */
package app.mail3;

public final class AccountSuspendContinuation extends r4.c_2 {
    public int labelBits;
    public Object lastCallId;
    public final MailSessionManager owner;

    public AccountSuspendContinuation( final MailSessionManager owner, r4.c_2 param1) {
        super(param1);
        this.owner = owner;
    }

    @Override
    public final Object m(Object param1) {
        this.lastCallId = param1;
        this.labelBits |= Integer.MIN_VALUE;
        return MailFetchCoroutineKt.fetchItem(this.owner, null, null, null, this);
    }
}
