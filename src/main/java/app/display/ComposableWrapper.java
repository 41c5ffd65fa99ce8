/*
 * A single Function2 that switches on kind to act as several composable bodies and as a modifier
 * step. Kinds 0 and 2 run content only after shouldExecute allows it, and kinds 1 and 3 re-enter a
 * Content method as restart lambdas. Any other kind resolves a deferred modifier value using the
 * owner Composer. The owner's type depends on the kind and is cast on each call.
 */
package app.display;

import intrinsics.Checks;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.State;

import platform.ComposeHost;
import platform.ComposeItem;

import support.DebugLog;

public final class ComposableWrapper extends intrinsics.Lambda implements functions.Function2 {
    public final int kind;
    public final Object owner;

    public ComposableWrapper(Object obj, int i) {
        super(2);
        this.owner = obj;
        this.kind = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                Composer composer = (Composer) obj;
                int intValue = ((Number) obj2).intValue();
                if (composer.shouldExecute((intValue & 3) != 2, intValue & 1)) {
                    // The first composition finds Markers.EMPTY and stores StyleInitializer, so
                    // later recompositions reuse that same instance.
                    Object rememberedValue = composer.rememberedValue();
                    if (rememberedValue == runtime.Markers.EMPTY) {
                        rememberedValue = StyleInitializer.INSTANCE;
                        composer.updateRememberedValue(rememberedValue);
                    }
                    functions.Function1 properties = (functions.Function1) rememberedValue;
                    // Here the owner is a State, and its current value, read on each run, is the
                    // content composable.
                    DebugLog.composeContent(semantics.Effects.createEffect(modifiers.Dispatchers.DEFAULT, false, properties), (functions.Function2) ((State) this.owner).getValue(), composer, 0);
                } else {
                    composer.skipToGroupEnd();
                }
                return base.UnitValue.INSTANCE;
            // Restart body for CenteredComposeView.Content; the incoming flag value is ignored and
            // changedFlags(1) is passed instead.
            case 1:
                Composer composer2 = (Composer) obj;
                ((Number) obj2).intValue();
                ((CenteredComposeView) this.owner).Content(composer2, app.runtime.ScopeProvider.changedFlags(1));
                return base.UnitValue.INSTANCE;
            case 2:
                Composer composer3 = (Composer) obj;
                int intValue2 = ((Number) obj2).intValue();
                if (composer3.shouldExecute((intValue2 & 3) != 2, intValue2 & 1)) {
                    ((ComposeHost) this.owner).Content(composer3, 0);
                } else {
                    composer3.skipToGroupEnd();
                }
                return base.UnitValue.INSTANCE;
            case 3:
                Composer composer4 = (Composer) obj;
                ((Number) obj2).intValue();
                ((ComposeItem) this.owner).Content(composer4, app.runtime.ScopeProvider.changedFlags(1));
                return base.UnitValue.INSTANCE;
            default:
                modifiers.Chain chain = (modifiers.Chain) obj;
                modifiers.Chain value = (modifiers.Value) obj2;
                Composer composer5 = (Composer) this.owner;
                // A Deferred value is built now: its three-argument factory is called with the
                // default dispatcher, the owner composer and 0, and the result is wrapped before
                // the chain proceeds.
                if (value instanceof modifiers.Deferred) {
                    functions.Function3 factory = ((modifiers.Deferred) value).factory;
                    Checks.checkArity(3, factory);
                    value = validation.Lazies.wrap(composer5, (modifiers.Chain) factory.invoke(modifiers.Dispatchers.DEFAULT, composer5, 0));
                }
                return chain.proceed(value);
        }
    }

    /**
     * Kind comes from the third argument; CenteredComposeView passes 1 here to get the restart
     * body of case 1.
     */
    public ComposableWrapper(ComposeHost composeHost, int i, int i2) {
        super(2);
        this.owner = composeHost;
        this.kind = i2;
    }
}
