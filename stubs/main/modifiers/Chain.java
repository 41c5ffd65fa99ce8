// Plain stand-in for androidx.compose.ui.Modifier as the dead materialize fold lambda (ComposableWrapper's default kind, which nothing builds) uses it: proceed(value) -> then(Modifier).
package modifiers;

public interface Chain {
    Object proceed(Chain value);
}
