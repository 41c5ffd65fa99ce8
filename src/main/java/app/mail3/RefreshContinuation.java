/*
 * m stores the incoming value in result, sets the sign bit of label and calls
 * DataCleaner.INSTANCE.clearAllData with false and nulls, passing this object as its continuation.
 */
package app.mail3;

public final class RefreshContinuation extends r4.c_2 {
    public int label;
    public boolean flag;
    public kotlin.jvm.functions.Function1 source;
    public Object result;

    public RefreshContinuation(kotlin.coroutines.Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object m(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return DataCleaner.INSTANCE.clearAllData(false, null, null, this);
    }
}
