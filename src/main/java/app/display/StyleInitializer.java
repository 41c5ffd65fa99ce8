/*
 * A semantics builder that sets Keys.VALUE to Unit on its receiver; ComposableWrapper kind 0
 * remembers this one instance as the properties for the effect it creates.
 */
package app.display;

public final class StyleInitializer extends intrinsics.Lambda implements functions.Function1 {
    public static final StyleInitializer INSTANCE = new StyleInitializer(1);

    @Override
    public final Object invoke(Object obj) {
        androidx.compose.ui.semantics.SemanticsPropertyReceiver builder = (androidx.compose.ui.semantics.SemanticsPropertyReceiver) obj;
        reflection.Spec[] specArr = semantics.Defaults.SPECS;
        builder.set(semantics.Keys.VALUE, base.UnitValue.INSTANCE);
        return base.UnitValue.INSTANCE;
    }

    public StyleInitializer(int i) {
        super(i);
    }
}
