// Plain stand-in for compose-foundation's internal TapIndicationDelay (= ViewConfiguration.getTapTimeout()), read only by SuspendContinuation kind 17 (a clickable press lambda nothing builds).
package clickable;

import android.view.ViewConfiguration;

public final class ClickTiming {
    public static final long TAP_DELAY = ViewConfiguration.getTapTimeout();

    private ClickTiming() {
    }
}
