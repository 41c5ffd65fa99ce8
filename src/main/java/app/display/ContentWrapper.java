/*
 * A composable taking a composer and a flag value that re-invokes DebugLog.composeLayout with the
 * captured content supplier, state and theme block.
 */
package app.display;

import androidx.compose.runtime.Composer;

import support.DebugLog;

public final class ContentWrapper extends intrinsics.Lambda implements functions.Function2 {
    public final functions.ConditionSupplier content;
    public final StateHolder state;
    public final composables.ComposeBlock theme;
    public final int changed;

    public ContentWrapper(functions.ConditionSupplier conditionSupplier, StateHolder stateHolder, composables.ComposeBlock composeBlock, int i) {
        super(2);
        this.content = conditionSupplier;
        this.state = stateHolder;
        this.theme = composeBlock;
        this.changed = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Number) obj2).intValue();
        // The incoming flag value is ignored; the stored changed flags with bit 1 set go through
        // changedFlags instead.
        DebugLog.composeLayout(this.content, this.state, this.theme, composer, app.runtime.ScopeProvider.changedFlags(this.changed | 1));
        return base.UnitValue.INSTANCE;
    }
}
