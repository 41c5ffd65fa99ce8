// Plain stand-in for androidx.compose.ui.Modifier.Element, the fold value of the dead materialize fold lambda (ComposableWrapper's default kind).
package modifiers;

public interface Value extends Chain {
}
