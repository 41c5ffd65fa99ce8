package app.mail3;

import r4.ContinuationBase;

public final class SuspendState extends ContinuationBase {
    public Object result;
    public final CloudSync owner;
    public int bits;

    public SuspendState(CloudSync cloudSync, ContinuationBase completion) {
        super(completion);
        this.owner = cloudSync;
    }

    /**
     * Records the resumed value, sets the sign bit of bits and re-enters syncIfLinked.
     */
    @Override
    public final Object invokeSuspend(Object obj) {
        result = obj;
        bits |= Integer.MIN_VALUE;
        return owner.syncIfLinked(this);
    }
}
