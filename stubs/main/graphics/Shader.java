// Stand-in for androidx.compose.ui.graphics.Brush (the real Brush is sealed): a type only; every getShader() here returns null.
package graphics;

public abstract class Shader {
}
