// Stand-in for kotlin.coroutines.CoroutineContext.Key (implemented by the project's keys).
package p4;

import kotlin.coroutines.CoroutineContext;

public interface g_2 extends CoroutineContext.Key {
}
