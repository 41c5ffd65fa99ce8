// Plain stand-in for the material-ripple internal DebugRippleTheme (LocalRippleTheme default); only the dead DefaultValueSupplier kind 21 returns THEME.
package ripple;

public final class RippleDefaults {
    public static final RippleDefaults THEME = new RippleDefaults();

    private RippleDefaults() {
    }
}
