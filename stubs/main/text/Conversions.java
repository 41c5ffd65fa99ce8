// Stand-in for androidx.core.app.NotificationCompat.Builder's protected static limitCharSequenceLength: limitLength -> limitCharSequenceLength.
package text;

import android.content.Context;
import androidx.core.app.NotificationCompat;

public final class Conversions extends NotificationCompat.Builder {
    private Conversions() {
        super((Context) null, (String) null);
    }

    public static CharSequence limitLength(CharSequence cs) {
        return limitCharSequenceLength(cs);
    }
}
