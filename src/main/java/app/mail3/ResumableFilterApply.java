/*
 * Continuation for MailViewModel.loadMessages that holds its suspended locals, rule, the L$ slots,
 * I$0 and Z$0, between resumptions.
 */
package app.mail3;

import java.util.LinkedHashMap;
import java.util.List;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ResumableFilterApply extends ContinuationImpl {
    public MailPage rule;
    public String L$0;
    public List L$1;
    public LinkedHashMap L$2;
    public int I$0;
    public boolean Z$0;
    public int label;
    public final MailViewModel owner;
    public Object result;

    public ResumableFilterApply(MailViewModel mailViewModel, ContinuationImpl continuation) {
        super(continuation);
        this.owner = mailViewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Stores the resumed value, ORs Integer.MIN_VALUE into label, then calls loadMessages
        // again with this object. The nulls, 0 and false passed with it leave the saved fields to
        // supply the state.
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.loadMessages(null, 0, null, null, null, false, this);
    }
}
