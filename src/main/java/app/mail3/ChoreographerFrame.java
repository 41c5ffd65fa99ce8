/*
 * Single-shot suspend body whose two possible results are both computed synchronously in m, with
 * no suspension point. invoke passes the scope and continuation to j, which ignores the scope and
 * makes a new instance of the same tag with arity 2. It then runs that instance's m with Unit.
 */
package app.mail3;

import android.view.Choreographer;

// tag 0 は MailUtils.fetchUpdateInfo() の結果、それ以外は Choreographer を返す
public final class ChoreographerFrame extends r4.i_2 implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public ChoreographerFrame(int arity, kotlin.coroutines.Continuation completion, int tag) {
        super(arity, completion);
        this.tag = tag;
    }

    @Override
    public final kotlin.coroutines.Continuation j(Object value, kotlin.coroutines.Continuation completion) {
        switch (tag) {
            case 0:  return new ChoreographerFrame(2, completion, 0);
            default: return new ChoreographerFrame(2, completion, 1);
        }
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        int tag = this.tag;
        kotlinx.coroutines.CoroutineScope scope = (kotlinx.coroutines.CoroutineScope) p1;
        kotlin.coroutines.Continuation completion = (kotlin.coroutines.Continuation) p2;
        switch (tag) {
            case 0:  return ((ChoreographerFrame) j(scope, completion)).m(kotlin.Unit.INSTANCE);
            default: return ((ChoreographerFrame) j(scope, completion)).m(kotlin.Unit.INSTANCE);
        }
    }

    @Override
    public final Object m(Object value) {
        switch (tag) {
            case 0: {
                kotlin.ResultKt.throwOnFailure(value);
                return MailUtils.fetchUpdateInfo();
            }
            default: {
                kotlin.ResultKt.throwOnFailure(value);
                // getInstance returns the calling thread's Choreographer and throws if that thread
                // has no Looper, so the dispatcher running this body matters.
                return Choreographer.getInstance();
            }
        }
    }

    public final int tag;
}
