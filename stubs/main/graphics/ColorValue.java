// Stand-in for a boxed androidx.compose.ui.graphics.Color (Color.box-impl can't be named from Java): value is the packed color.
package graphics;

public final class ColorValue {
    public final long value;

    public ColorValue(long value) {
        this.value = value;
    }
}
