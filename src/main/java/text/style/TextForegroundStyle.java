/*
 * Contract for text foreground styles: a packed long color, an alpha and an optional shader.
 */
package text.style;

import graphics.Shader;

public interface TextForegroundStyle {
    float getAlpha();

    long getColor();

    Shader getShader();
}
