/*
 * Holds a CloudSync plus index and lock fields. m records its argument in lastCallId, sets the
 * sign bit of labelBits and calls owner.fetchRevision(this).
 */
package app.mail3;

public final class QueryContinuation extends r4.c_2 {
    public int index;
    public int labelBits;
    public kotlinx.coroutines.sync.Mutex lock;
    public final CloudSync owner;
    public Object lastCallId;

    public QueryContinuation( final CloudSync owner, r4.c_2 param1) {
        super(param1);
        this.owner = owner;
    }

    @Override
    public final Object m(Object param1) {
        this.lastCallId = param1;
        this.labelBits |= Integer.MIN_VALUE;
        return this.owner.fetchRevision( this);
    }
}
