// Plain stand-in for androidx.webkit.WebViewAssetLoader.PathMatcher (package-private), the same as webassets.AssetHandlerEntry under the name MailWebController uses.
package u3;

public final class AssetHandlerEntry extends webassets.AssetHandlerEntry {
    public AssetHandlerEntry(String pathPrefix, AssetPathHandler handler) {
        super(pathPrefix, handler);
    }
}
