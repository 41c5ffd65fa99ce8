// Plain stand-in for a holder exposing `view` (likely compose AndroidView's ViewFactoryHolder.typedView); c0.y1_2 kind 11, which nothing builds.
package mail;

import android.view.View;

public abstract class EmbeddedView {
    public View view;
}
