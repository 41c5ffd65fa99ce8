// Stand-in for androidx.core.app.NotificationCompat.Action (R8-specialised ctor): a -> getExtras(), b -> getIconCompat(), c -> getAllowGeneratedReplies(), d -> getShowsUserInterface(), e -> getTitle(), f -> getActionIntent().
package m2;

import android.app.PendingIntent;
import android.os.Bundle;
import androidx.core.app.NotificationCompat;
import androidx.core.graphics.drawable.IconCompat;

public final class a_2 extends NotificationCompat.Action {
    public final Bundle a;
    public final IconCompat b;
    public final boolean c;
    public final boolean d;
    public final CharSequence e;
    public final PendingIntent f;

    /** R8 inlined the icon and title of the only caller into this ctor; they are not recoverable here. */
    public a_2(PendingIntent intent) {
        super(0, null, intent);
        this.a = getExtras();
        this.b = getIconCompat();
        this.c = getAllowGeneratedReplies();
        this.d = getShowsUserInterface();
        this.e = getTitle();
        this.f = getActionIntent();
    }
}
