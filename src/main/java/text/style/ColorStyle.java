/*
 * Solid-color foreground style around a packed long color: getColor returns it unchanged, getAlpha
 * extracts alpha with Color.alpha, and the shader is always null. Equality and hashing both go
 * through that single long.
 */
package text.style;

import errors.Errors;
import graphics.Color;
import graphics.Shader;

public final class ColorStyle implements TextForegroundStyle {
    public final long value;

    public ColorStyle(long value) {
        this.value = value;
        // The value 16 is reported through Errors.fail, whose message points callers to
        // TextForegroundStyle.Unspecified.
        if (value == 16) {
            Errors.fail("ColorStyle value must be specified, use TextForegroundStyle.Unspecified instead.");
        }
    }

    @Override // text.style.TextForegroundStyle
    public final float getAlpha() {
        return Color.alpha(this.value);
    }

    @Override // text.style.TextForegroundStyle
    public final long getColor() {
        return this.value;
    }

    @Override // text.style.TextForegroundStyle
    public final Shader getShader() {
        return null;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ColorStyle)) {
            return false;
        }
        // Compares through Color.areEqual on the packed values, while hashCode uses Long.hashCode
        // of the same long.
        return Color.areEqual(this.value, ((ColorStyle) obj).value);
    }

    public final int hashCode() {
        int i = Color.MARKER;
        return Long.hashCode(this.value);
    }

    public final String toString() {
        return "ColorStyle(value=" + ((Object) Color.format(this.value)) + ')';
    }
}
