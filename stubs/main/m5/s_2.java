// Stand-in for kotlinx.coroutines FlowKt__MergeKt$mapLatest$1 (internal lambda { emit(transform(it)) }): holds the
// transform that n5.k_2 hands to FlowKt.mapLatest.
package m5;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

public final class s_2 {
    public final Function2 transform;

    public s_2(Function2 transform, Continuation unused) {
        this.transform = transform;
    }
}
