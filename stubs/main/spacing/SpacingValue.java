// Stand-in for a boxed androidx.compose.ui.unit.Dp (Dp.box-impl can't be named from Java): value is the dp count (dead DefaultValueSupplier kind 26).
package spacing;

public final class SpacingValue {
    public final float value;

    public SpacingValue(float value) {
        this.value = value;
    }
}
