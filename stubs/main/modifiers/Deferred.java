// Plain stand-in for androidx.compose.ui.ComposedModifier (its factory), a fold value of the dead materialize fold lambda (ComposableWrapper's default kind).
package modifiers;

public abstract class Deferred implements Value {
    public functions.Function3 factory;
}
