// Plain stand-in for a foundation CompositionLocal default (overscroll); only the dead DefaultValueSupplier kind 17 returns NONE.
package overscroll;

public final class OverscrollDefaults {
    public static final OverscrollDefaults NONE = new OverscrollDefaults();

    private OverscrollDefaults() {
    }
}
