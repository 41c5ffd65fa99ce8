// Plain stand-in for a compose CompositionLocal default (DefaultValueSupplier default kind, never built).
package theme;

public final class ThemeHolder {
}
