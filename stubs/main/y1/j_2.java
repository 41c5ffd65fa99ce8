// Plain stand-in for the boxed androidx.compose.ui.text.font.FontSynthesis value class as dead ui-text lambda copies read it: a -> unbox-impl().
package y1;

public final class j_2 {
    public final int a;

    public j_2(int a) {
        this.a = a;
    }
}
