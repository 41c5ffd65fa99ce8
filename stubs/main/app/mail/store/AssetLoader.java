// Stand-in for androidx.webkit.internal.AssetHelper: mimeTypeFor -> guessMimeType; context -> the private mContext (kept here too).
package app.mail.store;

import android.content.Context;
import androidx.webkit.internal.AssetHelper;

public final class AssetLoader extends AssetHelper {
    public final Context context;

    public AssetLoader(Context context) {
        super(context);
        this.context = context;
    }

    public static String mimeTypeFor(String path) {
        return AssetHelper.guessMimeType(path);
    }
}
