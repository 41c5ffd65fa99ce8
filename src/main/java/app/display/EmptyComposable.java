/*
 * A composable body that emits nothing; it only tells the composer to skip its group when
 * shouldExecute says the body need not run. SharedLambdas wraps it as the default content.
 */
package app.display;

import androidx.compose.runtime.Composer;

public final class EmptyComposable extends intrinsics.Lambda implements functions.Function2 {
    public static final EmptyComposable INSTANCE = new EmptyComposable(2);

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int intValue = ((Number) obj2).intValue();
        if (!composer.shouldExecute((intValue & 3) != 2, intValue & 1)) {
            composer.skipToGroupEnd();
        }
        return base.UnitValue.INSTANCE;
    }

    public EmptyComposable(int i) {
        super(i);
    }
}
