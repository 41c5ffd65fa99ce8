/*
 * The default content block wrapping EmptyComposable; CenteredComposeView starts with it.
 */
package app.display;

public abstract class SharedLambdas {
    public static final composables.ComposeBlock defaultLambda = new composables.ComposeBlock(210148896, false, EmptyComposable.INSTANCE);
}
