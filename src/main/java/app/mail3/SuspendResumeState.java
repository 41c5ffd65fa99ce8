package app.mail3;

import r4.ContinuationBase;

public final class SuspendResumeState extends ContinuationBase {
    public Object result;
    public final kotlinx.coroutines.flow.FlowCollector owner;
    public boolean flag;
    public int bits;

    public SuspendResumeState(kotlinx.coroutines.flow.FlowCollector mailboxLoader, kotlin.coroutines.Continuation completion) {
        super(completion);
        this.owner = mailboxLoader;
    }

    /**
     * Records the resumed value, sets the sign bit of bits and re-enters refreshMailbox with false
     * and this state, through the emit of the kind-1 MailboxLoader.
     */
    @Override
    public final Object invokeSuspend(Object obj) {
        result = obj;
        bits |= Integer.MIN_VALUE;
        return owner.emit(false, this);
    }
}
