// Stand-in for androidx.webkit.WebViewAssetLoader (its package-private ctor over the path matchers, R8-merged kind 2): routes -> mMatchers.
package ac;

import java.util.ArrayList;

public final class RouterConfig {
    public final int kind;
    public final ArrayList routes;

    public RouterConfig(int kind, ArrayList routes) {
        this.kind = kind;
        this.routes = routes;
    }
}
