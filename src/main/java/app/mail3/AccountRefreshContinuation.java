/*
 * When m runs, it stores the incoming value in result, sets the sign bit of label, and calls
 * MailUtils.retryWhile again with false and three nulls, passing this object as the continuation
 * argument.
 */
package app.mail3;

public final class AccountRefreshContinuation extends r4.c_2 {
    public kotlin.jvm.functions.Function0 condition;
    public boolean flag;
    public kotlin.jvm.functions.Function1 source;
    public int label;
    public Object result;
    public kotlin.jvm.functions.Function1 action;

    public AccountRefreshContinuation(kotlin.coroutines.Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object m(Object object) {
        this.result = object;
        this.label |= Integer.MIN_VALUE;
        return MailUtils.retryWhile(false, null, null, null, this);
    }
}
