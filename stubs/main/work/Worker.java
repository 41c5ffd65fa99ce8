// Stand-in for androidx.work.ListenableWorker.
package work;

import android.content.Context;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

public abstract class Worker extends ListenableWorker {
    protected Worker(Context context, WorkerParameters params) {
        super(context, params);
    }
}
