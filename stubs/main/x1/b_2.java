// Stand-in for androidx.compose.ui.text.android.style.TypefaceSpan (final, so wrapped; R8-merged span kind 1): ctor(typeface, 1) -> TypefaceSpan(typeface); draw/measure updates hand on to it.
package x1;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;
import androidx.compose.ui.text.android.style.TypefaceSpan;

public final class b_2 extends MetricAffectingSpan {
    private final TypefaceSpan span;

    public b_2(Typeface typeface, int kind) {
        this.span = new TypefaceSpan(typeface);
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        span.updateDrawState(paint);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        span.updateMeasureState(paint);
    }
}
