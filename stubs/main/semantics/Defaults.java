// Plain stand-in for the package-private androidx.compose.ui.semantics.SemanticsPropertiesKt.$$delegatedProperties (SPECS): read into an unused local by StyleInitializer; not served, so empty.
package semantics;

public final class Defaults {
    public static final reflection.Spec[] SPECS = new reflection.Spec[0];

    private Defaults() {
    }
}
