// Plain stand-in for androidx.work.impl.WorkerWrapper's state: workSpec, appContext, taskExecutor.
package workimpl;

import android.content.Context;
import androidx.work.impl.model.WorkSpec;
import androidx.work.impl.utils.taskexecutor.TaskExecutor;

public final class WorkerWrapper {
    public WorkSpec workSpec;
    public Context appContext;
    public TaskExecutor taskExecutor;
}
