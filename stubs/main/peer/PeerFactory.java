// Stand-in for the Callable of androidx.webkit.internal.JavaScriptReplyProxyImpl.forInvocationHandler: call() -> a
// JavaScriptReplyProxyImpl over the boundary whose postMessage(String) goes to it directly, since the feature check of
// the real one asks the Android System WebView, and the WebView stand-in (u3.WebViewCompatHelper) reports the feature.
package peer;

import androidx.webkit.internal.JavaScriptReplyProxyImpl;
import java.util.concurrent.Callable;
import org.chromium.support_lib_boundary.IsomorphicObjectBoundaryInterface;
import org.chromium.support_lib_boundary.JsReplyProxyBoundaryInterface;

public final class PeerFactory implements Callable<Object> {
    public final IsomorphicObjectBoundaryInterface boundary;
    public final int kind;

    public PeerFactory(IsomorphicObjectBoundaryInterface boundary, int kind) {
        this.boundary = boundary;
        this.kind = kind;
    }

    @Override
    public Object call() {
        JsReplyProxyBoundaryInterface reply = (JsReplyProxyBoundaryInterface) boundary;
        return new JavaScriptReplyProxyImpl(reply) {
            @Override
            public void postMessage(String message) {
                reply.postMessage(message);
            }
        };
    }
}
