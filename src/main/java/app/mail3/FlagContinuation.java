/*
 * Holds an AccountStore plus slots for two accounts, a flag and a state. m stores its argument in
 * state, sets the sign bit of labelBits and calls owner.saveAccount(null, false, this).
 */
package app.mail3;

public final class FlagContinuation extends r4.c_2 {
    public int labelBits;
    public Account storeState;
    public Account account;
    public boolean flag;
    public Object state;
    public final AccountStore owner;

    public FlagContinuation(final AccountStore owner,
                     r4.c_2 param1) {
        super(param1);
        this.owner = owner;
    }

    @Override
    public final Object m(Object param1) {
        this.state = param1;
        this.labelBits |= Integer.MIN_VALUE;
        return this.owner.saveAccount(null, false, this);
    }
}
