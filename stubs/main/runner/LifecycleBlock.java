// Stand-in for kotlin.jvm.functions.Function2 (the suspend CoroutineScope.() -> T block of androidx.lifecycle whenStateAtLeast).
package runner;

import kotlin.jvm.functions.Function2;

public interface LifecycleBlock extends Function2<Object, Object, Object> {
}
