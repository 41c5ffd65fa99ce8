// Plain stand-in for the boxed androidx.compose.ui.text.font.FontStyle value class as dead ui-text lambda copies read it: a -> unbox-impl().
package y1;

public final class i_2 {
    public final int a;

    public i_2(int a) {
        this.a = a;
    }
}
