// Plain stand-in for androidx.compose.ui.text.font.TypefaceResult.Immutable as dead ui-text lambda copies read it: c -> getValue().
package y1;

public final class r_2 {
    public final Object c;

    public r_2(Object c) {
        this.c = c;
    }
}
