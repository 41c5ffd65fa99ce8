// Stand-in for androidx.compose.runtime.internal.ComposableLambdaImpl (final, so held): ctor(key, tracked, block) -> ComposableLambdaKt.composableLambdaInstance; invoke(composer, changed) hands on.
package composables;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public final class ComposeBlock implements functions.Function2<Object, Object, Object> {
    public final ComposableLambda real;

    public ComposeBlock(int key, boolean tracked, Object block) {
        this.real = ComposableLambdaKt.composableLambdaInstance(key, tracked, block);
    }

    @Override
    @SuppressWarnings("unchecked")
    public Object invoke(Object composer, Object changed) {
        return ((kotlin.jvm.functions.Function2<Object, Object, Object>) (Object) real).invoke(composer, changed);
    }
}
