// Stand-in for kotlinx.coroutines.internal.MainDispatcherLoader (as o5.o_2): dispatcher is Dispatchers.Main, dispatcher.immediate its getImmediate().
package o5;

import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.MainCoroutineDispatcher;

public final class MainDispatcherSource {
    public static final MainDispatcherSource dispatcher = new MainDispatcherSource();

    public final MainCoroutineDispatcher immediate = Dispatchers.getMain().getImmediate();

    private MainDispatcherSource() {
    }
}
