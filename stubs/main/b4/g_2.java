// Plain stand-in for an R8-merged Function1 lambda of compose-ui's PointerInteropFilter (dispatch the MotionEvent to the view / filter.onTouchEvent); only the dead copy in MailFolderBridge builds it.
package b4;

import kotlin.jvm.functions.Function1;

public final class g_2 implements Function1<Object, Object> {
    private final int kind;
    private final Object owner;
    private final f1.t_2 filter;

    public g_2(int kind, Object owner, f1.t_2 filter) {
        this.kind = kind;
        this.owner = owner;
        this.filter = filter;
    }

    @Override
    public Object invoke(Object motionEvent) {
        throw new UnsupportedOperationException("PointerInteropFilter view dispatch, not served");
    }
}
