// Stand-in for androidx.compose.animation.core.ArcMode (a value class): DEFAULT is ArcMode.ArcLinear (packed 0).
package math;

public final class Kind {
    public static final Kind DEFAULT = new Kind(0);
    public final int value;

    private Kind(int value) {
        this.value = value;
    }
}
