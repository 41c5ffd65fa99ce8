/*
 * Singleton foreground style meaning no value: alpha is NaN, the color is Color.UNSPECIFIED and
 * the shader is null. Since NaN never equals itself, an alpha check must use Float.isNaN rather
 * than ==.
 */
package text.style;

import graphics.Color;
import graphics.Shader;

public final class UnspecifiedStyle implements TextForegroundStyle {
    public static final UnspecifiedStyle INSTANCE = new UnspecifiedStyle();

    @Override // text.style.TextForegroundStyle
    public final float getAlpha() {
        return Float.NaN;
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
}
