// Plain stand-in for a compose default size constant (dead DefaultValueSupplier kind 22); the value is not visible.
package theme;

public final class ThemeDimens {
    public static final float DEFAULT_SIZE = 0.0f;

    private ThemeDimens() {
    }
}
