// Plain stand-in for a compose CompositionLocal default object; only a dead DefaultValueSupplier kind returns INSTANCE.
package theme;

public final class ThemeDefaults {
    public static final ThemeDefaults INSTANCE = new ThemeDefaults();

    private ThemeDefaults() {
    }
}
