// Stand-in for androidx.work.impl.utils.StopWorkRunnable (final, so held): ctor(processor, token, stopInForeground, reason) -> same ctor; run -> run.
package workstop;

import androidx.work.impl.utils.StopWorkRunnable;
import workrun.JobProcessor;
import workrun.WorkToken;

public final class StopJobTask implements Runnable {
    private final StopWorkRunnable real;

    public StopJobTask(JobProcessor processor, WorkToken token, boolean stopInForeground, int reason) {
        this.real = new StopWorkRunnable(processor, token.token, stopInForeground, reason);
    }

    @Override
    public void run() {
        real.run();
    }
}
