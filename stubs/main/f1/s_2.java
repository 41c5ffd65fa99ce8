// Plain stand-in for an R8-merged Function1 lambda of compose-ui's PointerInteropFilter (cancel path: filter.onTouchEvent(motionEvent)); only the dead copy in MailFolderBridge builds it.
package f1;

import kotlin.jvm.functions.Function1;

public final class s_2 implements Function1<Object, Object> {
    private final t_2 filter;
    private final int kind;

    public s_2(t_2 filter, int kind) {
        this.filter = filter;
        this.kind = kind;
    }

    @Override
    public Object invoke(Object motionEvent) {
        throw new UnsupportedOperationException("PointerInteropFilter cancel dispatch, not served");
    }
}
