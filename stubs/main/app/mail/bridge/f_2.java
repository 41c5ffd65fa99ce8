// Stand-in for R8-merged Kotlin statics (as CoroutineScopeFactory.combine): V(job, context) is job.plus(context).
package app.mail.bridge;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.Job;

public final class f_2 {
    private f_2() {
    }

    public static CoroutineContext V(Job job, CoroutineContext context) {
        return job.plus(context);
    }
}
