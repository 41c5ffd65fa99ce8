/*
 * Holds a MailSessionManager. m stores its argument in lastCallId, sets the sign bit of label and
 * calls owner.syncItem(null, null, this).
 */
package app.mail3;

public final class SuspendContinuation3 extends r4.c_2 {
    public int label;
    public final MailSessionManager owner;
    public Object lastCallId;

    public SuspendContinuation3(
            final MailSessionManager owner,
            r4.c_2 param1) {
        super(param1);
        this.owner = owner;
    }

    @Override
    public final Object m(Object param1) {
        this.lastCallId = param1;
        this.label |= Integer.MIN_VALUE;
        return this.owner.syncItem(null, null, this);
    }
}
