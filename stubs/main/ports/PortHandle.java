// Stand-in for androidx.webkit.internal.WebMessagePortImpl (R8-merged kind 12): port is its boundary interface; every call is handed on to a real WebMessagePortImpl over the port's InvocationHandler.
package ports;

import android.os.Handler;
import android.webkit.WebMessagePort;
import androidx.webkit.WebMessageCompat;
import androidx.webkit.WebMessagePortCompat;
import androidx.webkit.internal.WebMessagePortImpl;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import org.chromium.support_lib_boundary.WebMessagePortBoundaryInterface;

public final class PortHandle extends WebMessagePortCompat {
    public final int kind;
    public WebMessagePortBoundaryInterface port;

    /**
     * The boolean is ignored and port stays null until assigned, while WebMessagePortImpl is
     * always built from its port or handler.
     */
    public PortHandle(int kind, boolean unused) {
        this.kind = kind;
    }

    private WebMessagePortImpl real() {
        return new WebMessagePortImpl(Proxy.getInvocationHandler(port));
    }

    @Override
    public void postMessage(WebMessageCompat message) {
        real().postMessage(message);
    }

    @Override
    public void close() {
        real().close();
    }

    @Override
    public void setWebMessageCallback(WebMessageCallbackCompat callback) {
        real().setWebMessageCallback(callback);
    }

    @Override
    public void setWebMessageCallback(Handler handler, WebMessageCallbackCompat callback) {
        real().setWebMessageCallback(handler, callback);
    }

    @Override
    public WebMessagePort getFrameworkPort() {
        return real().getFrameworkPort();
    }

    @Override
    public InvocationHandler getInvocationHandler() {
        return Proxy.getInvocationHandler(port);
    }
}
