// Stand-in for an androidx.compose.ui.platform.AbstractComposeView subclass (type of a cast before Content(composer, flags); no project code builds one).
package platform;

import android.content.Context;
import androidx.compose.ui.platform.AbstractComposeView;

public abstract class ComposeItem extends AbstractComposeView {
    public ComposeItem(Context context) {
        super(context);
    }
}
