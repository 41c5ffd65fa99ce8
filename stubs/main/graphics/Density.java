// Stand-in for androidx.compose.ui.graphics.ShaderBrush (abstract, createShader can't be written in Java): a constructor parameter type only.
package graphics;

public abstract class Density extends Shader {
}
