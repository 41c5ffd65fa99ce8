// Stand-in for kotlinx.coroutines.scheduling.DefaultIoScheduler: p is its INSTANCE, Dispatchers.IO.
package q5;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;

public final class d_2 {
    public static final CoroutineDispatcher p = Dispatchers.getIO();

    private d_2() {
    }
}
