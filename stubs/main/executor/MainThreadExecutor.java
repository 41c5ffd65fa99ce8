// Stand-in for java.util.concurrent.Executor as WorkManager's TaskExecutor.getMainThreadExecutor() returns it.
package executor;

import java.util.concurrent.Executor;

public interface MainThreadExecutor extends Executor {
}
