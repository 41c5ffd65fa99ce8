/*
 * Continuation for MailSessionManager.fetchBodyResult. When resumed, it records the value, sets
 * the sign bit of bits and calls fetchBodyResult again with null and false arguments plus this
 * state.
 */
package app.mail3;

import l4.ResultWrapper;
import q4.CoroutineState;
import r4.ContinuationBase;

public final class SuspendCallState extends ContinuationBase {
    public Object result;
    public int bits;
    public final MailSessionManager owner;

    public SuspendCallState(MailSessionManager mailSessionManager, ContinuationBase completion) {
        super(completion);
        this.owner = mailSessionManager;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        result = obj;
        // The sign bit marks this state as resumed, and fetchBodyResult can see that through bits.
        bits |= Integer.MIN_VALUE;
        Object fetchBodyResult = owner.fetchBodyResult(null, null, null, false, this);
        // The suspension marker is passed back unchanged, and any other result is boxed by
        // ResultWrapper before it returns.
        return fetchBodyResult == CoroutineState.COROUTINE_SUSPENDED ? fetchBodyResult : ResultWrapper.box(fetchBodyResult);
    }
}
