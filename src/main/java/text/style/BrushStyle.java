/*
 * Foreground style that carries only an alpha: getColor always returns Color.UNSPECIFIED and
 * getShader always returns null, so it reports no solid color.
 */
package text.style;

import checks.Preconditions;
import graphics.Color;
import graphics.Density;
import graphics.Shader;

public final class BrushStyle implements TextForegroundStyle {
    public final float alpha;

    public BrushStyle(Density density, float f) {
        this.alpha = f;
    }

    @Override // text.style.TextForegroundStyle
    public final float getAlpha() {
        return this.alpha;
    }

    @Override // text.style.TextForegroundStyle
    public final long getColor() {
        int i = Color.MARKER;
        return Color.UNSPECIFIED;
    }

    @Override // text.style.TextForegroundStyle
    public final Shader getShader() {
        return null;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof BrushStyle)) {
            return false;
        }
        BrushStyle brushStyle = (BrushStyle) obj;
        if (!Preconditions.areEqual(null, null)) {
            return false;
        }
        // Float.compare treats NaN as equal to NaN and 0.0 as different from -0.0, unlike ==.
        return Float.compare(this.alpha, brushStyle.alpha) == 0;
    }

    public final int hashCode() {
        throw null;
    }

    public final String toString() {
        // Prints value=null as fixed text, since no brush is stored.
        return "BrushStyle(value=null, alpha=" + this.alpha + ')';
    }
}
