// Plain stand-in for compose ui-text's internal androidx.compose.ui.text.platform.TypefaceDirtyTrackerLinkedList: ctor(resolve result State, next); q -> the typeface (initial value). Only the dead AndroidParagraphIntrinsics lambdas c2.c_2 / d2.a_2 build it.
package app.mail.bridge;

import androidx.compose.runtime.State;

public final class s_2 {
    public final s_2 next;
    public final Object q;

    public s_2(Object result, s_2 next) {
        this.next = next;
        this.q = ((State<?>) result).getValue();
    }
}
