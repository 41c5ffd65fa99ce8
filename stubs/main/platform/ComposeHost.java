// Stand-in for androidx.compose.ui.platform.AbstractComposeView: internalOnMeasure/internalOnLayout are its internalOnMeasure$ui_release/internalOnLayout$ui_release.
package platform;

import android.content.Context;
import androidx.compose.ui.platform.AbstractComposeView;

public abstract class ComposeHost extends AbstractComposeView {
    public ComposeHost(Context context) {
        super(context);
    }

    @Override
    public final void internalOnMeasure$ui_release(int widthMeasureSpec, int heightMeasureSpec) {
        internalOnMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void internalOnMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.internalOnMeasure$ui_release(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public final void internalOnLayout$ui_release(boolean changed, int left, int top, int right, int bottom) {
        internalOnLayout(left, top, right, bottom);
    }

    public void internalOnLayout(int left, int top, int right, int bottom) {
        // Unlike a direct call, the base layout always gets changed=false, whatever flag the
        // caller passed.
        super.internalOnLayout$ui_release(false, left, top, right, bottom);
    }
}
