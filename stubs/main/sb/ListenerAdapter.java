// Stand-in for org.chromium.support_lib_boundary.util.BoundaryInterfaceReflectionUtil.InvocationHandlerWithDelegateGetter (package-private): ctor(delegate) -> createInvocationHandlerFor(delegate), to which invoke hands on.
package sb;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import org.chromium.support_lib_boundary.util.BoundaryInterfaceReflectionUtil;

/**
 * This handler lacks the library class's getDelegate(), so the wrapped delegate can't be read
 * back.
 */
public final class ListenerAdapter implements InvocationHandler {
    private final InvocationHandler real;

    public ListenerAdapter(Object delegate) {
        this.real = BoundaryInterfaceReflectionUtil.createInvocationHandlerFor(delegate);
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        return real.invoke(proxy, method, args);
    }

}
