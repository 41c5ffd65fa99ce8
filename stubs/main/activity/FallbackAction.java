// Plain stand-in for androidx.activity.result.ActivityResultRegistry's private state: savedResults = pendingResults, requestCodeKeys = rcToKey, keyRequestCodes = keyToRc, callbacks = keyToCallback, pendingResults = parsedPendingResults.
package activity;

import android.os.Bundle;
import java.util.LinkedHashMap;
import java.util.Map;

public final class FallbackAction {
    public final Bundle savedResults = new Bundle();
    public final Map requestCodeKeys = new LinkedHashMap();
    public final LinkedHashMap keyRequestCodes = new LinkedHashMap();
    public final Map callbacks = new LinkedHashMap();
    public final LinkedHashMap pendingResults = new LinkedHashMap();
}
