// Plain stand-in for compose ui's private ComposedModifierKt.materializeImpl(Composer, Modifier) as the dead materialize fold lambda (ComposableWrapper's default kind) calls it.
package validation;

public final class Lazies {
    private Lazies() {
    }

    public static modifiers.Chain wrap(Object composer, modifiers.Chain modifier) {
        throw new UnsupportedOperationException("materializeImpl, not served");
    }
}
