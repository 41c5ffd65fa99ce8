// Stand-in for androidx.core.graphics.drawable.IconCompat.Api30Impl (package-private): createFromUri -> Icon.createWithAdaptiveBitmapContentUri (API 30).
package icons;

import android.graphics.drawable.Icon;
import android.net.Uri;

public final class UriIconHelper {
    private UriIconHelper() {
    }

    public static Icon createFromUri(Uri uri) {
        return Icon.createWithAdaptiveBitmapContentUri(uri);
    }
}
