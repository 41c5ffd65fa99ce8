// Plain stand-in for androidx.webkit.WebViewAssetLoader.PathMatcher (package-private): pathPrefix -> mPath, authority -> mAuthority, handler -> mHandler.
package webassets;

import androidx.webkit.WebViewAssetLoader;

public class AssetHandlerEntry {
    public final String authority;
    public final String pathPrefix;
    public final AssetPathHandler handler;

    public AssetHandlerEntry(String pathPrefix, AssetPathHandler handler) {
        this.authority = WebViewAssetLoader.DEFAULT_DOMAIN;
        this.pathPrefix = pathPrefix;
        this.handler = handler;
    }
}
