/*
 * Holds an ApiHandler and passes the given kotlin.coroutines.Continuation to its superclass. m
 * records its argument, sets the sign bit of labelBits and calls owner.handleRequest(null, null,
 * this).
 */
package app.mail3;

public final class StateMachineContinuation extends r4.c_2 {
    public Object lastCallId;
    public int labelBits;
    public final ApiHandler owner;

    public StateMachineContinuation(final ApiHandler owner, kotlin.coroutines.Continuation param1) {
        super(param1);
        this.owner = owner;
    }

    @Override
    public final Object m(Object param1) {
        this.lastCallId = param1;
        this.labelBits |= Integer.MIN_VALUE;
        return this.owner.handleRequest(null, null, this);
    }
}
