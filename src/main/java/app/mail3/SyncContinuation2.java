/*
 * Holds an AccountStore and three Account slots that m leaves as they are. m stores its argument
 * in lastCallId, sets the sign bit of labelBits and calls owner.loadAccounts(null, this).
 */
package app.mail3;

public final class SyncContinuation2 extends r4.c_2 {
    public int labelBits;
    public Account first;
    public Account second;
    public Account third;
    public Object lastCallId;
    public final AccountStore owner;

    public SyncContinuation2(final AccountStore owner,
                      r4.c_2 param1) {
        super(param1);
        this.owner = owner;
    }

    @Override
    public final Object m(Object param1) {
        this.lastCallId = param1;
        this.labelBits |= Integer.MIN_VALUE;
        return this.owner.loadAccounts(null, this);
    }
}
