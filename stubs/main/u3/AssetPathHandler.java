// Stand-in for androidx.webkit.WebViewAssetLoader.AssetsPathHandler, the same as webassets.AssetPathHandler under the name MailWebController uses.
package u3;

import android.content.Context;

public final class AssetPathHandler extends webassets.AssetPathHandler {
    public AssetPathHandler(Context context) {
        super(context);
    }
}
