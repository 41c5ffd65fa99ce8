// Stand-in for androidx.work.impl.StartStopToken (final, so held).
package workrun;

import androidx.work.impl.StartStopToken;

public final class WorkToken {
    public final StartStopToken token;

    public WorkToken(StartStopToken token) {
        this.token = token;
    }
}
