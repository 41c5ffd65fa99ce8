/*
 * Hosts one child view and a swappable composable, centering the child inside the padding and
 * reporting the gaps around it as window insets. The constructor passes the view as its own insets
 * listener, so onApplyWindowInsets reads the child position that internalOnLayout set.
 * internalOnMeasure caps the child at the available size. For a wrap-content window whose child
 * overflows, it sets a window flag and, unless keepWindowSize is true, switches the window to
 * match-parent. Content calls whatever Function2 contentState holds.
 */
package app.display;

import android.content.Context;
import android.view.View;
import android.view.Window;

import androidx.compose.runtime.Composer;

import windowinsets.InsetsCompat;

public final class CenteredComposeView extends platform.ComposeHost implements windowinsets.InsetsListener {
    /**
     * When true, measuring adds no extra pixel and the window layout is never switched to
     * match-parent.
     */
    public boolean keepWindowSize;
    /**
     * When true, insets pass through unchanged and internalOnMeasure skips both the extra pixel
     * and the overflow check.
     */
    public boolean skipInsetPadding;
    public boolean fixedContent;
    public boolean shouldCreateCompositionOnAttach;
    public final Window hostWindow;
    /**
     * Holds the composable that Content invokes; it starts as SharedLambdas.defaultLambda, which
     * emits nothing.
     */
    public final androidx.compose.runtime.MutableState contentState;

    public CenteredComposeView(Context context, Window window) {
        super(context);
        this.hostWindow = window;
        this.contentState = app.runtime.ScopeProvider.stateOf(SharedLambdas.defaultLambda);
        int flags = windowinsets.InsetsUtils.DEFAULT_FLAGS;
        // Passes this view as both the target and the listener.
        windowinsets.InsetsDispatcher.attach(this, this);
        windowinsets.InsetsUtils.setListener(this, new callbacks.OnAttachCallback(this, 1));
    }

    @Override
    public final InsetsCompat onApplyWindowInsets(View view, InsetsCompat insets) {
        // Reports the space between the child and this view's edges, clamped at zero, as the new
        // insets. Example: width 1080 with the child spanning 40..1040 gives left 40 and right 40.
        // When all four gaps are zero, the incoming insets are returned unchanged.
        if (!this.skipInsetPadding) {
            View childAt = getChildAt(0);
            int max = Math.max(0, childAt.getLeft());
            int max2 = Math.max(0, childAt.getTop());
            int max3 = Math.max(0, getWidth() - childAt.getRight());
            int max4 = Math.max(0, getHeight() - childAt.getBottom());
            if (max != 0 || max2 != 0 || max3 != 0 || max4 != 0) {
                return insets.inner.replaceInsets(max, max2, max3, max4);
            }
        }
        return insets;
    }

    @Override
    public final void Content(Composer composer, int i) {
        composer.startRestartGroup(1735448596);
        // ORs 4 into the caller's flags when the composer sees this view changed, and 2 otherwise;
        // shouldExecute then reads the low bits to decide whether to run the body or skip the
        // group.
        int changed = (composer.changed(this) ? 4 : 2) | i;
        if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
            ((functions.Function2) this.contentState.getValue()).invoke(composer, 0);
        } else {
            composer.skipToGroupEnd();
        }
        androidx.compose.runtime.ScopeUpdateScope scope = composer.endRestartGroup();
        if (scope != null) {
            scope.updateScope(new ComposableWrapper(this, i, 1));
        }
    }

    @Override
    public final boolean getShouldCreateCompositionOnAttachedToWindow() {
        return this.shouldCreateCompositionOnAttach;
    }

    @Override
    public final void internalOnLayout(int l, int t, int r, int b) {
        // Centers the measured child in the space left after padding, and integer division drops
        // an odd pixel. Example: width 1080, child width 800 and no padding give left 140 and
        // right 940.
        View child = getChildAt(0);
        if (child == null) {
            return;
        }
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight() + paddingLeft;
        int paddingTop = getPaddingTop();
        int paddingVertical = getPaddingBottom() + paddingTop;
        int w = child.getMeasuredWidth();
        int h = child.getMeasuredHeight();
        int left = getPaddingLeft() + ((r - l - w - paddingRight) / 2);
        int top = getPaddingTop() + ((b - t - h - paddingVertical) / 2);
        child.layout(left, top, left + w, top + h);
    }

    @Override
    public final void internalOnMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size;
        int measuredWidthAndState;
        View child = getChildAt(0);
        if (child == null) {
            super.internalOnMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int sizeW = MeasureSpec.getSize(widthMeasureSpec);
        int sizeH = MeasureSpec.getSize(heightMeasureSpec);
        // Integer.MIN_VALUE is MeasureSpec.AT_MOST, 1073741824 is EXACTLY and 0 is UNSPECIFIED; a
        // window attribute height of -2 is WRAP_CONTENT and -1 is MATCH_PARENT.
        int modeH = MeasureSpec.getMode(heightMeasureSpec);
        // One extra pixel lets an overflowing child be detected below
        int availableH = modeH == Integer.MIN_VALUE && !this.keepWindowSize && !this.skipInsetPadding && this.hostWindow.getAttributes().height == -2 ? sizeH + 1 : sizeH;
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight() + paddingLeft;
        int paddingTop = getPaddingTop();
        int paddingVertical = getPaddingBottom() + paddingTop;
        // Limits subtract the padding and are clamped at zero, so large padding never yields a
        // negative spec.
        int limitW = sizeW - paddingRight;
        if (limitW < 0) {
            limitW = 0;
        }
        int limitH = availableH - paddingVertical;
        if (limitH < 0) {
            limitH = 0;
        }
        int modeW = MeasureSpec.getMode(widthMeasureSpec);
        child.measure(modeW != 0 ? MeasureSpec.makeMeasureSpec(limitW, Integer.MIN_VALUE) : widthMeasureSpec, modeH != 0 ? MeasureSpec.makeMeasureSpec(limitH, Integer.MIN_VALUE) : heightMeasureSpec);
        // AT_MOST caps the result at the parent size, UNSPECIFIED uses the child plus padding, and
        // EXACTLY uses the given size. Example: AT_MOST 600 with a 601-pixel child gives 600.
        if (modeW == Integer.MIN_VALUE) {
            measuredWidthAndState = Math.min(sizeW, child.getMeasuredWidth() + paddingRight);
        } else if (modeW != 1073741824) {
            measuredWidthAndState = child.getMeasuredWidth() + paddingRight;
        } else {
            measuredWidthAndState = sizeW;
        }
        if (modeH == Integer.MIN_VALUE) {
            size = Math.min(sizeH, child.getMeasuredHeight() + paddingVertical);
        } else if (modeH != 1073741824) {
            size = child.getMeasuredHeight() + paddingVertical;
        } else {
            size = sizeH;
        }
        setMeasuredDimension(measuredWidthAndState, size);
        // With AT_MOST 600 and the extra pixel, a child measuring 601 exceeds 600. The window then
        // gets FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS (Integer.MIN_VALUE) and, unless keepWindowSize is
        // true, is resized to match-parent in both directions.
        if (!this.skipInsetPadding && child.getMeasuredHeight() + paddingVertical > sizeH && this.hostWindow.getAttributes().height == -2) {
            this.hostWindow.addFlags(Integer.MIN_VALUE);
            if (!this.keepWindowSize) {
                this.hostWindow.setLayout(-1, -1);
            }
        }
    }
}
