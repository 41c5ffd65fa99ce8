/*
 * Resume object for the static MailUtils.pruneHistory: m saves the result, sets label's top bit
 * and re-enters pruneHistory with three nulls and itself, so the L$ fields hold its state.
 */
package app.mail3;

import java.util.Iterator;

public final class MessageSyncContinuation extends r4.c_2 {
    public kotlin.jvm.functions.Function2 L$0;
    public kotlin.jvm.functions.Function2 L$1;
    public Object L$2;
    public Iterator L$3;
    public MailItem L$4;
    public Object L$5;
    public int label;
    public Object result;

    public MessageSyncContinuation(kotlin.coroutines.Continuation completion) {
        super(completion);
    }

    @Override
    public final Object m(Object result) {
        this.result = result;
        this.label |= 0x80000000;
        return MailUtils.pruneHistory(null, null, null, this);
    }
}
