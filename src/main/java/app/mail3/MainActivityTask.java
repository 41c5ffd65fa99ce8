/*
 * Runnable that calls MainActivity.hideSplashOnce with the shared flag reference and result event.
 */
package app.mail3;

import jp.ellatro.mail.lite.MainActivity;

public final class MainActivityTask implements Runnable {
    public final int kind;
    public final kotlin.jvm.internal.Ref.BooleanRef action;
    public final event.ResultEvent event;

    public MainActivityTask(kotlin.jvm.internal.Ref.BooleanRef action, event.ResultEvent resultEvent, int i) {
        this.kind = i;
        this.action = action;
        this.event = resultEvent;
    }

    @Override
    public final void run() {
        // Both branches make the same call, so kind does not change what runs.
        switch (kind) {
            case 0:
                MainActivity.hideSplashOnce(action, event);
                return;
            default:
                MainActivity.hideSplashOnce(action, event);
        }
    }
}
