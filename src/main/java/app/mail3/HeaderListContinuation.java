/*
 * Coroutine step that passes a list through unchanged: c reads its second argument only as a
 * number and drops it, stores the list in a new continuation and runs m, which rethrows a failed
 * result or otherwise returns that list.
 */
package app.mail3;

import java.util.List;

public final class HeaderListContinuation extends r4.i_2 implements z4.f_2<Object, Object, Object, Object> {
    public List L$0;

    public HeaderListContinuation(int i, kotlin.coroutines.Continuation continuation) {
        super(i, continuation);
    }

    @Override
    public final Object c(Object items, Object number, Object continuation) {
        List list = (List) items;
        ((Number) number).longValue();
        HeaderListContinuation headerListContinuation = new HeaderListContinuation(3, (kotlin.coroutines.Continuation) continuation);
        headerListContinuation.L$0 = list;
        return headerListContinuation.m(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object m(Object obj) {
        List list = this.L$0;
        kotlin.ResultKt.throwOnFailure(obj);
        return list;
    }
}
