// Stand-in for androidx.webkit.WebViewAssetLoader.AssetsPathHandler (final, so a PathHandler that hands handle() on to it): loader -> mAssetHelper.
package webassets;

import android.content.Context;
import android.webkit.WebResourceResponse;
import androidx.webkit.WebViewAssetLoader;
import app.mail.store.AssetLoader;

public class AssetPathHandler implements WebViewAssetLoader.PathHandler {
    public final AssetLoader loader;
    private final WebViewAssetLoader.AssetsPathHandler real;

    public AssetPathHandler(Context context) {
        this.loader = new AssetLoader(context);
        this.real = new WebViewAssetLoader.AssetsPathHandler(context);
    }

    @Override
    public WebResourceResponse handle(String path) {
        return real.handle(path);
    }
}
