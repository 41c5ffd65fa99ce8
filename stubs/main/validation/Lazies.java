// Plain stand-in for compose ui's private ComposedModifierKt.materializeImpl(Composer, Modifier) as the dead materialize fold lambda (ComposableWrapper's default kind) calls it; R8 merged jsoup's org.jsoup.helper.Validate statics here: checkNotNull(s) -> notEmpty(s), checkArgument(msg, b) -> isTrue(b, msg).
package validation;

public final class Lazies {
    private Lazies() {
    }

    public static modifiers.Chain wrap(Object composer, modifiers.Chain modifier) {
        throw new UnsupportedOperationException("materializeImpl, not served");
    }

    public static void checkNotNull(String value) {
        org.jsoup.helper.Validate.notEmpty(value);
    }

    public static void checkArgument(String message, boolean value) {
        org.jsoup.helper.Validate.isTrue(value, message);
    }
}
