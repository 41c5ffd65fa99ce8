// Stand-in for kotlin.coroutines.CoroutineContext.Key (as p4.g_2, under another name; implemented by the project's keys).
package p4;

import kotlin.coroutines.CoroutineContext;

public interface ContextElementKey extends CoroutineContext.Key {
}
