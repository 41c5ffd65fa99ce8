// Stand-in for kotlinx.coroutines.Dispatchers (as j5.k0_2): defaultDispatcher is Dispatchers.Default (as q5.MainDispatchers).
package j5;

public final class DispatcherHolder {
    public static final q5.MainDispatchers defaultDispatcher = new q5.MainDispatchers();

    private DispatcherHolder() {
    }
}
