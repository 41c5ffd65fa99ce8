// Stand-in for androidx.core.util.Pair<String, PathHandler> (a WebViewAssetLoader.Builder entry): first / second are the real fields.
package u2;

import androidx.core.util.Pair;
import androidx.webkit.WebViewAssetLoader;

public final class PathHandlerEntry extends Pair<String, WebViewAssetLoader.PathHandler> {
    public PathHandlerEntry(String path, WebViewAssetLoader.PathHandler handler) {
        super(path, handler);
    }
}
